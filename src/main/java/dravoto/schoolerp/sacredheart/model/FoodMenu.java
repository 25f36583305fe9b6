/*
 * Pairs per-instance food time, name and calorie strings with two class-wide maps from a string
 * key to a list of strings, one map for menus and one for calories. The static setters swap in a
 * whole new map object, so a reference taken earlier from a getter keeps pointing at the old map.
 */
package dravoto.schoolerp.sacredheart.model;

import java.util.HashMap;
import java.util.List;

public class FoodMenu {

    public String foodtime;
    public String foodname;
    public String foodcal;
    /**
     * Static, so one map is shared by every FoodMenu instance and by callers that never create
     * one.
     */
    static HashMap<String,List<String>> arrayfood_menu = new HashMap<>();
    static HashMap<String,List<String>> arrayfood_cal = new HashMap<>();

    public String getFoodtime() {
        return foodtime;
    }

    public void setFoodtime(String foodtime) {
        this.foodtime = foodtime;
    }

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public String getFoodcal() {
        return foodcal;
    }

    public void setFoodcal(String foodcal) {
        this.foodcal = foodcal;
    }

    public static HashMap<String, List<String>> getArrayfood_menu() {
        return arrayfood_menu;
    }

    public static void setArrayfood_menu(HashMap<String, List<String>> arrayfood_menu) {
        FoodMenu.arrayfood_menu = arrayfood_menu;
    }

    public static HashMap<String, List<String>> getArrayfood_cal() {
        return arrayfood_cal;
    }

    public static void setArrayfood_cal(HashMap<String, List<String>> arrayfood_cal) {
        FoodMenu.arrayfood_cal = arrayfood_cal;
    }
}
