/*
 * Holds circular data in class-wide static lists, so every instance and the static getter see the
 * same contents. The set methods append one value to a list instead of replacing it. The clear
 * methods empty a list. The getters hand back the live list itself, so a caller loading fresh data
 * has to clear a list before appending to it.
 */
package dravoto.schoolerp.sacredheart.model;

import java.util.ArrayList;

public class CircularMessage {



    public static String image_path;
    public static ArrayList<String> subject_name = new ArrayList<>();
    public static ArrayList<String> circularmsg = new ArrayList<>();
    public static ArrayList<String> circularfile = new ArrayList<>();
    public static ArrayList<String> circulardate = new ArrayList<>();

    public static String getImage_path() {
        return image_path;
    }

    /**
     * Though called on an instance, this writes the static field, so the new path is seen by every
     * instance.
     */
    public void setImage_path(String image_path) {
        CircularMessage.image_path = image_path;
    }



    //Subject Name
    public void setSubject_name(String msg) {
        // Appends rather than replaces: two calls with "Maths" leave two entries in the list.
        subject_name.add(msg);
    }
    public void clearSubject_name() {
        subject_name.clear();
    }
    public ArrayList<String> getSubject_name() {
        return subject_name;
    }



    //circular message
    public void setCircularMsg(String msg) {
        circularmsg.add(msg);
    }
    public void clearCircularMsg() {
        circularmsg.clear();
    }
    public ArrayList<String> getCircularMsg() {
        return circularmsg;
    }

    //circular file
    public void setCircularfile(String file) {
        circularfile.add(file);
    }
    public void clearCircularfile() {
        circularfile.clear();
    }
    public ArrayList<String> getCircularfile() {
        return circularfile;
    }

    //circular date
    public void setCircularDate(String dt) {
        circulardate.add(dt);
    }
    public void clearCircularDate() {
        circulardate.clear();
    }

    public ArrayList<String> getCircularDate() {
        return circulardate;
    }

}
