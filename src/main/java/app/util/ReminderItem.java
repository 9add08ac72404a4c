/*
 * Holds one reminder list row: its id, title, photo path and date text. All four are read through
 * getters.
 */
package app.util;

/** One row of the reminder list; the list shows neither reminder flag. */
public class ReminderItem {
    private final int id;
    private final String title;
    private final String photo;
    private final String todaydate;

    /**
     * Every field is final and set once here, so an item never changes after construction and can
     * be shared between list refreshes.
     */
    public ReminderItem(int id, String title, String photo, String todaydate, String reminderBday, String reminderBefore) {
        this.id = id;
        this.title = title;
        this.photo = photo;
        this.todaydate = todaydate;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTodaydate() {
        return todaydate;
    }
}
