/*
 * Drives the homework screens end to end against the shared StubServer: a student's list filtered
 * by an all-dates button and a subject spinner, and a teacher's list reached through class and
 * subject spinners, with add, edit, delete and an attached photo. The helpers tap rows by the text
 * they show, wait for spinner picks to settle, read server rows as JSON and stage a camera photo
 * through the app's FileProvider. Each test starts from a reset server and signs in before it
 * builds an activity, so the screen's first load sees that session. Loads finish later, so checks
 * wait for a new adapter with the expected count instead of asserting at once.
 */
package dravoto.schoolerp.sacredheart;

import static dravoto.schoolerp.sacredheart.TimetableScreensTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import stubserver.StubServer;

/** Homework: the student's list by subject and date, and the teacher's list, add, edit and delete. */
@RunWith(AppTestRunner.class)
public class HomeworkScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The reset puts back the seeded rows, so counts such as one teacher row or two student
        // rows at all dates hold whatever an earlier test added or deleted.
        StubServer.shared().reset();
    }

    /**
     * The view of this id must be a TextView under parent; an absent id fails with a
     * NullPointerException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the list's row that shows this text in the view of this id, and gives the dialog it opens. */
    static Dialog tapRow(ListView list, int id, String shown) {
        // Each row is built fresh from the adapter with no recycled view, so rows that are not
        // laid out are searched as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), id).equals(shown)) {
                // The click goes through the list's item click listener, which opens the row's
                // dialog; that dialog is then the latest one shown.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return ShadowDialog.getLatestDialog();
            }
        }
        // A missing row fails the test with the text it looked for.
        throw new AssertionError("No row shows " + shown);
    }

    static void pick(Spinner spinner, int position) {
        // Without animation the selection is set at once, but the listener runs later, so the wait
        // lets that queued work happen before the caller goes on.
        spinner.setSelection(position, false);
        Screens.waitUntil(() -> spinner.getSelectedItemPosition() == position);
    }

    /** The server's rows come from outside the test's sandbox: they are read as text. */
    static JSONObject row(String table, String... pairs) throws Exception {
        List<?> rows = StubServer.shared().db.where(table, pairs);
        // Exactly one match is required, so a duplicated title, or one that is gone, fails here.
        assertEquals(1, rows.size());
        // With the row as a JSONObject, getString also reads numeric fields as their text, as in
        // division_id read as "1".
        return new JSONObject(rows.get(0).toString());
    }

    /**
     * Takes a picture with the camera for the screen, as the add-picture row offers it: the photo
     * goes to a file that the camera app gets through the manifest's FileProvider.
     */
    static void takePhoto(Activity screen, View addImage) throws Exception {
        // On a phone the app's external files lie within the external storage that the provider
        // shares; Robolectric keeps them apart. One folder serves every test, as FileProvider
        // keeps the first roots it reads.
        Path storage = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "schoolerp-storage"));
        // Both directories point at the one folder, so whichever the screen uses for its photo
        // file, the copy below lands there.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Granted up front, so the permission checks the screen makes pass.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // An activity with an ACTION_IMAGE_CAPTURE filter in the default category lets the capture
        // intent resolve to a handler.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);

        // The add-image click opens a chooser whose item 0 is the camera; the gallery test below
        // picks item 1.
        addImage.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The capture is started for a result, and its intent carries the output uri the screen
        // chose.
        Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app().getPackageName() + ".provider", output.getAuthority());
        // The camera writes the photo where the provider's path (external_files/...) leads.
        Files.copy(Paths.get("stubs/server/data/files/homework_sum.png"),
                storage.resolve(output.getPath().substring("/external_files/".length())), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no data is what a camera given EXTRA_OUTPUT sends, so the screen reads
        // the file it named; a uri path /external_files/a.jpg maps to storage/a.jpg through the
        // substring above.
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
    }

    /** Opens the teacher's add form and types the Decimals homework into it. */
    static Dialog decimals(HomeworkTeacher screen) {
        // The add button opens the form dialog, which the caller later sends with button1, with or
        // without a photo.
        screen.findViewById(R.id.addhomework).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.editText1)).setText("Decimals");
        ((EditText) form.findViewById(R.id.editText4)).setText("Exercise 4.1");
        return form;
    }

    /** The list shows no more rows than the lists under its adapter hold, as it does while it reloads. */
    static void assertNoStaleRows(ListView list) {
        ListAdapter shown = list.getAdapter();
        // A null adapter passes; otherwise the two counts must agree, so an adapter holding 1 row
        // while the list still reports 2 fails.
        assertTrue(shown == null || shown.getCount() == list.getCount());
    }

    /**
     * Static helpers have no instance, so they reach the application here rather than through the
     * field.
     */
    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aStudentSeesHomeworkBySubjectAndDateAndOpensItsPicture() throws Exception {
        // Signs in as the student session, key-asha with role 4.
        Screens.signIn(app, "key-asha", 4);
        HomeworkStuActivity screen = Robolectric.buildActivity(HomeworkStuActivity.class).setup().get();
        // Waiting for the toast of today's empty load makes sure that load has ended before the
        // all-dates click.
        Screens.waitUntil(() -> "Congratulations !! Today is no Homework".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = screen.findViewById(R.id.lstvwGetLession);
        // A one-element array lets the lambdas see the previous adapter as it is reassigned, since
        // lambdas only capture effectively final locals.
        ListAdapter[] before = {list.getAdapter()};
        screen.findViewById(R.id.btnallDate).performClick();
        // Requiring a different adapter instance keeps the wait from passing on the earlier load's
        // adapter.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0] && list.getAdapter().getCount() == 2);

        Spinner subjects = screen.findViewById(R.id.spinner1);
        assertEquals(4, subjects.getAdapter().getCount());
        before[0] = list.getAdapter();
        // Subject position 2 narrows the two rows of all dates to one, "Parts of a plant".
        pick(subjects, 2);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0] && list.getAdapter().getCount() == 1);
        Dialog dialog = tapRow(list, R.id.txtTopic, "Parts of a plant");
        assertEquals(View.GONE, dialog.findViewById(R.id.ll7).getVisibility());
        dialog.dismiss();

        before[0] = list.getAdapter();
        pick(subjects, 1);
        // The topic check makes sure the one row is the Mathematics homework and not a row left
        // from the last subject.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0] && list.getAdapter().getCount() == 1 && text(list.getAdapter().getView(0, null, list), R.id.txtTopic).equals("Fractions"));
        dialog = tapRow(list, R.id.txtTopic, "Fractions");
        assertEquals("Mathematics", text(dialog.getWindow().getDecorView(), R.id.txtSubjectName));
        assertEquals("03-12-2025", text(dialog.getWindow().getDecorView(), R.id.txtIssuedtae));
        // The picture link starts ImageViewerActivity with the stub server's full file url in the
        // "image" extra.
        dialog.findViewById(R.id.txtImage).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(StubServer.shared().fileUrl("homework_sum.png"), viewer.getStringExtra("image"));
    }

    /** The teacher's choices of class and subject, up to the homework list they open. */
    static HomeworkTeacher openTeachersList() {
        // The teacher session is key-teacher with role 3.
        Screens.signIn(app(), "key-teacher", 3);
        HomeWorkTeaActivity choose = Robolectric.buildActivity(HomeWorkTeaActivity.class).setup().get();
        Spinner medium = choose.findViewById(R.id.sp_medium);
        Spinner division = choose.findViewById(R.id.spinner3);
        Spinner subject = choose.findViewById(R.id.spinner4);
        // Medium must load and be picked before division fills, and division before subjects, so
        // the picks run in this order.
        Screens.waitUntil(() -> medium.getAdapter().getCount() == 3);
        pick(medium, 1);
        Screens.waitUntil(() -> division.getAdapter().getCount() > 1);
        pick(choose.findViewById(R.id.spinner1), 1);
        pick(choose.findViewById(R.id.spinner2), 1);
        pick(division, 1);
        Screens.waitUntil(() -> subject.getAdapter().getCount() == 4);
        pick(subject, 1);
        // The list screen is built from the very intent the chooser started, so whatever extras
        // the chooser put reach it.
        choose.findViewById(R.id.Student_list).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(HomeworkTeacher.class.getName(), next.getComponent().getClassName());
        HomeworkTeacher screen = Robolectric.buildActivity(HomeworkTeacher.class, next).setup().get();
        // The subject name on the list screen shows the subject pick carried over.
        assertEquals("Mathematics", text(screen.getWindow().getDecorView(), R.id.txtSubname));
        return screen;
    }

    @Test
    public void aTeacherAddsEditsAndDeletesHomeworkAndTheStudentSeesIt() throws Exception {
        HomeworkTeacher screen = openTeachersList();
        ListView list = screen.findViewById(R.id.lstvwGetLession);
        // The seeded list for these picks holds one row.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Add, with a photo: the picture is uploaded first, then the homework names it.
        Dialog form = decimals(screen);
        takePhoto(screen, form.findViewById(R.id.addimage));
        // The form shows the .jpg file name the screen made for the photo.
        assertTrue(text(form.getWindow().getDecorView(), R.id.filepath).endsWith(".jpg"));
        ListAdapter[] before = {list.getAdapter()};
        form.findViewById(R.id.button1).performClick();
        // Both the toast and a new two-row adapter must appear, so the check runs after the reload
        // that follows the add.
        Screens.waitUntil(() -> "Homework Added...".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter() != null && list.getAdapter() != before[0]
                && list.getAdapter().getCount() == 2);
        JSONObject added = row("homework", "title", "Decimals");
        assertEquals("1", added.getString("division_id"));
        // The stored image is an uploaded file's path, so the upload finished before the row was
        // written.
        assertTrue(added.getString("image").contains("/files/uploads/"));

        // Edit: the form comes filled in.
        Dialog edit = tapRow(list, R.id.txtTopic, "Decimals");
        // The edit button opens the form filled in from the row, now the latest dialog.
        edit.findViewById(R.id.btn_edit).performClick();
        form = ShadowDialog.getLatestDialog();
        assertEquals("Exercise 4.1", text(form.getWindow().getDecorView(), R.id.editText4));
        ((EditText) form.findViewById(R.id.editText1)).setText("Decimals and fractions");
        before[0] = list.getAdapter();
        form.findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0]
                && text(list.getAdapter().getView(1, null, list), R.id.txtTopic).equals("Decimals and fractions"));
        // Editing without a new photo keeps the uploaded one.
        assertTrue(row("homework", "title", "Decimals and fractions").getString("image").contains("/files/uploads/"));

        // Delete, once confirmed.
        before[0] = list.getAdapter();
        // Delete opens a confirm dialog, and only its accept button removes the row.
        tapRow(list, R.id.txtTopic, "Fractions").findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before[0] && list.getAdapter().getCount() == 1);
        // The row is gone on the server too, not only from the list.
        assertEquals(0, StubServer.shared().db.where("homework", "title", "Fractions").size());

        // The student's list of today shows the result, picture and all.
        Screens.signIn(app, "key-asha", 4);
        HomeworkStuActivity student = Robolectric.buildActivity(HomeworkStuActivity.class).setup().get();
        ListView studentList = student.findViewById(R.id.lstvwGetLession);
        // Today's list shows one row: the homework added and then renamed above.
        Screens.waitUntil(() -> studentList.getAdapter() != null && studentList.getAdapter().getCount() == 1);
        tapRow(studentList, R.id.txtTopic, "Decimals and fractions").findViewById(R.id.txtImage).performClick();
        Intent viewer = shadowOf(student).getNextStartedActivity();
        assertEquals(row("homework", "title", "Decimals and fractions").getString("image"), viewer.getStringExtra("image"));
        // The url is fetched from the stub server and its size matched with the source png, so the
        // whole file was uploaded and served.
        byte[] served = new java.net.URL(viewer.getStringExtra("image")).openStream().readAllBytes();
        assertEquals(Files.size(Paths.get("stubs/server/data/files/homework_sum.png")), served.length);
    }

    @Test
    public void theStudentsListReloadsWithoutTheLastLoadsRows() throws Exception {
        Screens.signIn(app, "key-asha", 4);
        HomeworkStuActivity screen = Robolectric.buildActivity(HomeworkStuActivity.class).setup().get();
        Screens.waitUntil(() -> "Congratulations !! Today is no Homework".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = screen.findViewById(R.id.lstvwGetLession);
        screen.findViewById(R.id.btnallDate).performClick();
        Screens.waitUntil(() -> list.getChildCount() == 2);
        Spinner subjects = screen.findViewById(R.id.spinner1);
        // Calling the listener directly starts the reload now, so the check right after runs while
        // the load is still pending.
        subjects.getOnItemSelectedListener().onItemSelected(subjects, null, 2, 2);
        assertNoStaleRows(list);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // A load that fails leaves no row of the last one to tap.
        try (AutoCloseable down = Answers.on("get_all_homework", Answers.NONE)) {
            // While get_all_homework is answered with Answers.NONE, the subject change starts a
            // load that does not bring rows.
            subjects.getOnItemSelectedListener().onItemSelected(subjects, null, 1, 1);
            // The latest dialog, shown for the load, closes once the load has ended.
            Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // No row of the earlier load is left in the list.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void theTeachersListReloadsWithoutTheLastLoadsRows() {
        HomeworkTeacher screen = openTeachersList();
        ListView list = screen.findViewById(R.id.lstvwGetLession);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        screen.findViewById(R.id.btnDate).performClick();
        // pickDate, shared with the timetable tests, answers the date dialog the button opened.
        pickDate(2025, 11, 1);
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter() != null);
        // The check follows the click directly, while the all-dates load is still pending.
        screen.findViewById(R.id.btnallDate).performClick();
        assertNoStaleRows(list);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void aPhotoGoesOnlyWithTheHomeworkItWasTakenFor() throws Exception {
        HomeworkTeacher screen = openTeachersList();
        ListView list = screen.findViewById(R.id.lstvwGetLession);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Fractions' image is read before any change, so it can be compared after its edit.
        String fractions = row("homework", "title", "Fractions").getString("image");
        Dialog form = decimals(screen);
        takePhoto(screen, form.findViewById(R.id.addimage));
        form.findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // The next homework, sent without a photo, has none.
        screen.findViewById(R.id.addhomework).performClick();
        form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.editText1)).setText("Percentages");
        ((EditText) form.findViewById(R.id.editText4)).setText("Exercise 5.1");
        form.findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // An empty image shows the earlier photo was not sent again with this homework.
        assertEquals("", row("homework", "title", "Percentages").getString("image"));

        // Another homework edited without a new photo keeps its own.
        tapRow(list, R.id.txtTopic, "Fractions").findViewById(R.id.btn_edit).performClick();
        ListAdapter before = list.getAdapter();
        // The form is sent as it came, filled in, with no photo taken.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
        assertEquals(fractions, row("homework", "title", "Fractions").getString("image"));
    }

    @Test
    public void aPhotoThatFailsToUploadSaysSo() throws Exception {
        HomeworkTeacher screen = openTeachersList();
        // Waiting for the loading dialog to close lets the later latest-dialog lookups find the
        // form and the sending dialog.
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Dialog form = decimals(screen);
        takePhoto(screen, form.findViewById(R.id.addimage));
        // With upload_image_app answered by Answers.NONE, sending the form must end in the upload
        // toast and a closed sending dialog.
        try (AutoCloseable down = Answers.on("upload_image_app", Answers.NONE)) {
            form.findViewById(R.id.button1).performClick();
            Dialog sending = ShadowDialog.getLatestDialog();
            Screens.waitUntil(() -> "Image Uploading issue...".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(sending.isShowing());
        }
    }

    @Test
    public void aGalleryPictureWithoutAFilePathIsLeftOut() throws Exception {
        HomeworkTeacher screen = openTeachersList();
        Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Dialog form = decimals(screen);
        form.findViewById(R.id.addimage).performClick();
        // Item 1 of the chooser starts the gallery for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The photo app's provider gives no file path for the picture.
        Uri picture = Uri.parse("content://com.example.photos/picture/7");
        // The cursor puts every column at index 0 and gives null for it, so the path looked up for
        // the picture comes back null.
        shadowOf(screen.getContentResolver()).setCursor(picture, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return null;
            }

            @Override
            public void close() {
            }
        });
        // The gallery result carries the picture's content uri as its data.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        form.findViewById(R.id.button1).performClick();
        Screens.waitUntil(() -> "Homework Added...".equals(ShadowToast.getTextOfLatestToast()));
        // The homework is still added, with an empty image.
        assertEquals("", row("homework", "title", "Decimals").getString("image"));
    }
}
