/*
 * Shows one date, Earth or Mars, as year, month, day of month, day of week, time and a Julian
 * count in a two-column grid under a title. reset(planet) must be called first: it stores the
 * planet, sets the title and, for Mars, renames three row labels. updateFromCalendar then fills
 * the values from the calendar field and updateFromMarsDate from the marsDate field. Each update
 * returns at once unless the panel was last reset to its own planet, so a caller can invoke both
 * on every panel and only the matching one changes. Both date fields are package-private, so
 * classes in this package can replace or change them before asking for an update.
 */
package org.garvarix.mars.app;

import java.awt.Font;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.garvarix.mars.calendar.CalendarConverter;
import org.garvarix.mars.calendar.MarsCalendar;
import org.garvarix.mars.calendar.Planet;

@SuppressWarnings("serial")
public final class CalendarPanel extends JPanel {
	
    /**
     * Replaced in reset(EARTH), so the Earth panel starts from the current time when the
     * planet is set.
     */
    Calendar calendar = GregorianCalendar.getInstance();
    /**
     * Source of every value updateFromMarsDate shows; this class only reads it, so the Mars values
     * reflect whatever state the object holds when that update runs.
     */
    MarsCalendar marsDate = new MarsCalendar();
	
    private JLabel dayOfMonthValue;
    private JLabel dayOfMonthLabel;
    private JLabel dayOfWeekLabel;
    private JLabel weekdayValue;
    private JLabel timeLabel;
    private JPanel fieldsPanel;
    private JPanel titlePanel;
    private JLabel julianDayValue;
    private JLabel julianDayLabel;
    private JLabel monthLabel;
    private JLabel timeValue;
    private JLabel titleLabel;
    private JLabel yearValue;
    private JLabel yearLabel;
    private JLabel monthValue;
    /**
     * Null until reset is first called; while null, both update methods return without touching
     * any label.
     */
    private Planet planet;
	
    /**
     * Six decimals with at least one integer digit, e.g. 2454101.25 becomes "2454101.250000".
     */
    DecimalFormat julianDayFormat = new DecimalFormat("######0.000000");
    /**
     * Pads to at least two digits, e.g. 7 becomes "07".
     */
    DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Two integer digits and three decimals, e.g. 7.045 becomes "07.045".
     */
    DecimalFormat secondsFormat = new DecimalFormat("00.000");
	
    public CalendarPanel() {
        initComponents();
    }

    /**
     * Creates every label in bold 12-point Courier New (style 1 is Font.BOLD) with placeholder
     * text that the update methods overwrite; titles and Mars row names are set later by reset.
     */
    private void initComponents() {
        fieldsPanel = new JPanel();
        julianDayLabel = new JLabel();
        timeLabel = new JLabel();
        dayOfMonthLabel = new JLabel();
        monthLabel = new JLabel();
        dayOfWeekLabel = new JLabel();
        weekdayValue = new JLabel();
        yearValue = new JLabel();
        yearLabel = new JLabel();
        monthValue = new JLabel();
        dayOfMonthValue = new JLabel();
        timeValue = new JLabel();
        julianDayValue = new JLabel();
        titlePanel = new JPanel();
        titleLabel = new JLabel();

        // The panel border is a titled border wrapped around another titled border around an
        // etched border, and no title text is given to either.
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder())));
        fieldsPanel.setBorder(BorderFactory.createEtchedBorder());
        
        julianDayLabel.setFont(new Font("Courier New", 1, 12));
        julianDayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        julianDayLabel.setText("Julian Day: ");
        
        timeLabel.setFont(new Font("Courier New", 1, 12));
        timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        timeLabel.setText("Time: ");
        
        dayOfMonthLabel.setFont(new Font("Courier New", 1, 12));
        dayOfMonthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        dayOfMonthLabel.setText("Day of Month: ");
        
        monthLabel.setFont(new Font("Courier New", 1, 12));
        monthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        monthLabel.setText("Month: ");
        
        dayOfWeekLabel.setFont(new Font("Courier New", 1, 12));
        dayOfWeekLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        dayOfWeekLabel.setText("Day of Week: ");
        
        weekdayValue.setFont(new Font("Courier New", 1, 12));
        weekdayValue.setText("Day");
        
        yearLabel.setFont(new Font("Courier New", 1, 12));
        yearLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        yearLabel.setText("Year: ");
        
        yearValue.setFont(new Font("Courier New", 1, 12));
        yearValue.setText("Year");
        
        monthValue.setFont(new Font("Courier New", 1, 12));
        monthValue.setText("Month");
        
        dayOfMonthValue.setFont(new Font("Courier New", 1, 12));
        dayOfMonthValue.setText("Day of Month");
        
        timeValue.setFont(new Font("Courier New", 1, 12));
        timeValue.setText("Time");
        
        julianDayValue.setFont(new Font("Courier New", 1, 12));
        julianDayValue.setText("NNNNNNN.nnnnnn");
        
        GroupLayout fieldsPanelLayout = new GroupLayout(fieldsPanel);
        fieldsPanel.setLayout(fieldsPanelLayout);
        // Horizontally, the field names form a right-aligned column and the values a left-aligned
        // column that starts at 115 pixels wide and takes any extra width.
        fieldsPanelLayout.setHorizontalGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fieldsPanelLayout.createSequentialGroup()
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fieldsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(fieldsPanelLayout.createSequentialGroup()
            .addComponent(yearLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
            .addComponent(monthLabel, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
            .addComponent(dayOfMonthLabel)))
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addGroup(GroupLayout.Alignment.LEADING, fieldsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(julianDayLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.LEADING, fieldsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(timeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(dayOfWeekLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(timeValue, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
            .addComponent(monthValue, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
            .addComponent(yearValue, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
            .addComponent(dayOfMonthValue, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
            .addComponent(weekdayValue, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
            .addComponent(julianDayValue, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE))
            .addContainerGap()));
        // Vertically, the rows run year, month, day of month, day of week, time, Julian count,
        // separated by fixed gaps of 10, 9, 11 and 10 pixels and then a preferred gap, with at
        // least 60 pixels left below the last row.
        fieldsPanelLayout.setVerticalGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(fieldsPanelLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(yearLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(yearValue))
            .addGap(10, 10, 10)
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(monthValue)
            .addComponent(monthLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addGap(9, 9, 9)
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(dayOfMonthLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(dayOfMonthValue))
            .addGap(11, 11, 11)
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(dayOfWeekLabel)
            .addComponent(weekdayValue))
            .addGap(10, 10, 10)
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(timeValue)
            .addComponent(timeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(julianDayValue)
            .addComponent(julianDayLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(60, Short.MAX_VALUE)));
        
        titlePanel.setBorder(BorderFactory.createEtchedBorder());
        
        titleLabel.setFont(new Font("Courier New", 1, 18));
        titleLabel.setText("Title Label");
        
        GroupLayout titlePanelLayout = new GroupLayout(titlePanel);
        titlePanel.setLayout(titlePanelLayout);
        // The title label is held at 184 pixels wide, with at least 47 pixels of gap to its right.
        titlePanelLayout.setHorizontalGroup(titlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(titlePanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(47, Short.MAX_VALUE)));
        titlePanelLayout.setVerticalGroup(titlePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(titlePanelLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(titleLabel)
            .addContainerGap(17, Short.MAX_VALUE)));
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Both inner panels span the full width; vertically the title panel keeps its preferred
        // height and the fields panel takes the remaining space.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(titlePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(fieldsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addComponent(titlePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(fieldsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    private void setTitleText(String text) {
        titleLabel.setText(text);
    }

    /**
     * This and the next two setters are called only from the MARS branch of reset.
     */
    private void setJulianLabel(String text) {
        julianDayLabel.setText(text);
    }

    private void setDayOfMonthLabel(String text) {
        dayOfMonthLabel.setText(text);
    }

    private void setDayOfWeekLabel(String text) {
        dayOfWeekLabel.setText(text);
    }

    /**
     * planet must be non-null, since switching on a null enum throws NullPointerException. Storing
     * planet before the switch matters: updateFromCalendar, called in the EARTH branch, returns
     * without effect unless planet is already EARTH.
     */
    public final void reset(Planet planet) {
        this.planet = planet;
        switch (this.planet) {
        case EARTH:
            setTitleText("Earth Calendar");
            calendar = GregorianCalendar.getInstance();
            updateFromCalendar();
            break;
        case MARS:
            setTitleText("Mars Calendar");
            // Mars only relabels fields; its values appear when updateFromMarsDate is next called.
            setJulianLabel("Julian Sol: ");
            setDayOfMonthLabel("Sol of Month: ");
            setDayOfWeekLabel("Sol of Week: ");
            break;
        }
    }

    /**
     * Reads year, era, month, day of month, day of week, hour, minute, second and millisecond from
     * calendar in that calendar's own time zone, writes each into its value label, then shows the
     * Julian Day from CalendarConverter. Being public, it can be called again after calendar
     * changes; it does nothing unless reset(EARTH) was the last reset.
     */
    public final void updateFromCalendar() {
        if (planet != Planet.EARTH) {
            return;
        }
        // Year
        int year = calendar.get(Calendar.YEAR);
        int era = calendar.get(Calendar.ERA);
        
        // Any era other than AD is shown as BC, and YEAR is then counted backward from 1.
        yearValue.setText("" + year + " " + ((era == GregorianCalendar.AD) ? "AD" : "BC"));
        // Month
        int month = calendar.get(Calendar.MONTH);
        
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        switch (month) {
            case Calendar.JANUARY:
                monthValue.setText("January");
                break;
            case Calendar.FEBRUARY:
                monthValue.setText("February");
                break;
            case Calendar.MARCH:
                monthValue.setText("March");
                break;
            case Calendar.APRIL:
                monthValue.setText("April");
                break;
            case Calendar.MAY:
                monthValue.setText("May");
                break;
            case Calendar.JUNE:
                monthValue.setText("June");
                break;
            case Calendar.JULY:
                monthValue.setText("July");
                break;
            case Calendar.AUGUST:
                monthValue.setText("August");
                break;
            case Calendar.SEPTEMBER:
                monthValue.setText("September");
                break;
            case Calendar.OCTOBER:
                monthValue.setText("October");
                break;
            case Calendar.NOVEMBER:
                monthValue.setText("November");
                break;
            case Calendar.DECEMBER:
                monthValue.setText("December");
                break;
            }
            dayOfMonthValue.setText("" + day);

            // Day of week
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            switch (weekday) {
                case Calendar.SUNDAY:
                    weekdayValue.setText("Sunday");
                    break;
                case Calendar.MONDAY:
                    weekdayValue.setText("Monday");
                    break;
                case Calendar.TUESDAY:
                    weekdayValue.setText("Tuesday");
                    break;
                case Calendar.WEDNESDAY:
                    weekdayValue.setText("Wednesday");
                    break;
                case Calendar.THURSDAY:
                    weekdayValue.setText("Thursday");
                    break;
                case Calendar.FRIDAY:
                    weekdayValue.setText("Friday");
                    break;
                case Calendar.SATURDAY:
                    weekdayValue.setText("Saturday");
                    break;
            }
            // Time
            StringBuilder text = new StringBuilder();
            text.append(twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)) + "h");
            text.append(" " + twoDigitFormat.format(calendar.get(Calendar.MINUTE)) + "m");
            // Seconds and milliseconds merge into one fractional value, e.g. 14 h, 5 min, 7 s and
            // 45 ms shows as "14h 05m 07.045s".
            double seconds = calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000.0;
            text.append(" " + secondsFormat.format(seconds) + "s");
            timeValue.setText(text.toString());
            // Julian Day
            double julianDay = CalendarConverter.toJulianDay(this.calendar);
            // The converter's value is shown minus 0.5, so a return of 2454101.75 displays as
            // "2454101.250000".
            julianDayValue.setText(julianDayFormat.format(julianDay - 0.5));
    }

    /**
     * Mirrors updateFromCalendar for the Mars date: it fills the same six value labels from
     * marsDate and returns at once unless reset(MARS) was the last reset. It is package-private,
     * unlike its Earth counterpart, so only classes in this package can trigger it.
     */
    final void updateFromMarsDate() {
        if (planet != Planet.MARS) {
            return;
        }
        
        // Year
        int year = marsDate.getComponent(Calendar.YEAR);
        int era = marsDate.getComponent(Calendar.ERA);
        
        // An era component of 11 shows the year with the suffix ADM; any other era value shows
        // BCM.
        yearValue.setText("" + year + " " + ((era == 11) ? "ADM" : "BCM"));
        // Month
        monthValue.setText("" + marsDate.getName(Calendar.MONTH));
        // Day of month
        dayOfMonthValue.setText("" + marsDate.getComponent(4));
        // Day of week
        weekdayValue.setText("" + marsDate.getName(5));
        
        // Read once here and shown as the Julian Sol after the time fields are written.
        double martianDate = marsDate.getMartianDate();
        // Time (the Mars calendar uses its own field numbers for hour, minute, second and millisecond)
        StringBuilder text = new StringBuilder();
        text.append(twoDigitFormat.format(marsDate.getComponent(20)) + "h");
        text.append(" " + twoDigitFormat.format(marsDate.getComponent(21)) + "m");
        // Seconds and milliseconds combine as in the Earth panel, e.g. 30 s and 500 ms shows as
        // "30.500s".
        double seconds = marsDate.getComponent(22) + marsDate.getComponent(23) / 1000.0;
        text.append(" " + secondsFormat.format(seconds) + "s");
        timeValue.setText(text.toString());
        // Julian Sol
        julianDayValue.setText(julianDayFormat.format(martianDate - 0.5));
    }
	
}
