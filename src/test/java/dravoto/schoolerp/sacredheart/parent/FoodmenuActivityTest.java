/*
 * Checks that the food menu screen shows today's meals from the weekly menu held by StubServer.
 * The test signs in, builds FoodmenuActivity and waits for its expandable list to get an adapter.
 * It then compares each group header, and the second dish of each group, with the food_menu rows
 * whose day is today's English weekday name.
 */
package dravoto.schoolerp.sacredheart.parent;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import dravoto.schoolerp.sacredheart.AppTestRunner;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Screens;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class FoodmenuActivityTest {

    @Before
    public void setUp() {
        StubServer.shared().reset();
    }

    @Test
    public void showsTodaysMealsAndDishesFromTheWeeklyMenu() throws Exception {
        Screens.signIn(RuntimeEnvironment.getApplication(), "key-asha", 4);
        FoodmenuActivity food = Robolectric.buildActivity(FoodmenuActivity.class).setup().get();
        ExpandableListView list = food.findViewById(R.id.foodexpandableListView);
        Screens.waitUntil(() -> list.getExpandableListAdapter() != null);

        // The row filter needs the full English weekday name, for example "Wednesday", whatever
        // the device locale is.
        String today = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        List<JSONObject> meals = StubServer.shared().db.where("food_menu", "day", today);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        // Today's menu is expected to hold three meals, one group each.
        assertEquals(3, menu.getGroupCount());
        for (int g = 0; g < meals.size(); g++) {
            JSONObject meal = meals.get(g);
            TextView header = menu.getGroupView(g, false, null, list).findViewById(R.id.ListHeaderfoodmenu);
            assertEquals(meal.getString("foodtime"), header.getText().toString());
            // Child index 1 is the second dish of the meal, so each of today's meals needs at
            // least two dishes.
            JSONObject dish = meal.getJSONArray("menu").getJSONObject(1);
            android.view.View row = menu.getChildView(g, 1, false, null, list);
            assertEquals(dish.getString("foodname"), ((TextView) row.findViewById(R.id.lblchilheader)).getText().toString());
            // Calories show with a suffix: a cal of "250" reads "250 Cal".
            assertEquals(dish.getString("cal") + " Cal", ((TextView) row.findViewById(R.id.tv_child)).getText().toString());
        }
    }
}
