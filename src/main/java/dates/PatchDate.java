/*
 * Parses a hyphen-separated date into integer year, month and day.
 */
package dates;

/** A security patch date given as "YYYY-MM-DD". */
public class PatchDate {
    public final int year;
    public final int month;
    public final int day;

    public PatchDate(String date) {
        // Fewer than three parts, or a part that is not a number, throws; parts after the third
        // are ignored.
        String[] parts = date.split("-");
        year = Integer.parseInt(parts[0]);
        month = Integer.parseInt(parts[1]);
        day = Integer.parseInt(parts[2]);
    }
}
