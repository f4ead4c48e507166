/*
 * Provides a Swing control panel that edits one shared moment shown by two CalendarPanel views,
 * one for Earth and one for Mars. Two radio groups steer every action. The driver group picks
 * which side gets edited, and the field group picks which date or time unit the step buttons and
 * the edit dialog act on. Each handler changes the driver side's calendar or Martian date,
 * refreshes that panel, then calls syncCalendars to overwrite the other side by conversion. Both
 * panels must be injected through the setters before any button or reset runs, because every
 * handler dereferences them.
 */
package org.garvarix.mars.app;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import org.garvarix.mars.calendar.CalendarConverter;
import org.garvarix.mars.calendar.MarsCalendar;
import org.garvarix.mars.calendar.MonthNames;
import org.garvarix.mars.calendar.Planet;

public final class DateTimePanel extends JPanel {

    private JButton prevButton;
    private JRadioButton earthRadio;
    private JButton nextButton;
    private JPanel fieldsPanel;
    private JRadioButton marsRadio;
    /**
     * Enabled only while a unit that onEditClicked handles is selected; it starts disabled because
     * Julian Day is the initial choice and has no dialog.
     */
    private JButton editButton;
    /**
     * Holds the Earth and Mars radios. Its selected action command, earthDriven or marsDriven,
     * decides which side the handlers edit and which way syncCalendars converts.
     */
    private ButtonGroup driverGroup;
    private JRadioButton dayOfMonthRadio;
    /**
     * Holds every unit radio. Handlers read its selected action command, such as setYear or
     * setMonth, to pick the unit; time zone is in the group but can never be selected.
     */
    private ButtonGroup fieldGroup;
    private JRadioButton hourRadio;
    private JRadioButton julianDayRadio;
    private JRadioButton millisecondRadio;
    private JRadioButton minuteRadio;
    private JRadioButton monthRadio;
    private JRadioButton secondRadio;
    private JRadioButton timeZoneRadio;
    private JButton nowButton;
    private JRadioButton yearRadio;
    /**
     * Injected by setEarthCalendar. Its calendar field is the Earth-side state read and written
     * here, and the Mars branch of syncCalendars replaces that Calendar object.
     */
    private CalendarPanel earthCalendar;
    /**
     * Injected by setMarsCalendar. Its marsDate holds the Martian side, addressed by numeric
     * component ids.
     */
    private CalendarPanel marsCalendar;

    /**
     * Creates new form DateTimePanel
     */
    public DateTimePanel() {
        // Only builds widgets; earthCalendar and marsCalendar stay null until the setters run.
        this.initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // The two groups are created before any radio so each radio can join its group as it is
        // configured below.
        fieldGroup = new javax.swing.ButtonGroup();
        driverGroup = new javax.swing.ButtonGroup();
        fieldsPanel = new javax.swing.JPanel();
        yearRadio = new javax.swing.JRadioButton();
        monthRadio = new javax.swing.JRadioButton();
        dayOfMonthRadio = new javax.swing.JRadioButton();
        secondRadio = new javax.swing.JRadioButton();
        julianDayRadio = new javax.swing.JRadioButton();
        prevButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        hourRadio = new javax.swing.JRadioButton();
        minuteRadio = new javax.swing.JRadioButton();
        timeZoneRadio = new javax.swing.JRadioButton();
        earthRadio = new javax.swing.JRadioButton();
        marsRadio = new javax.swing.JRadioButton();
        nowButton = new javax.swing.JButton();
        millisecondRadio = new javax.swing.JRadioButton();

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder())));

        fieldsPanel.setBorder(BorderFactory.createEtchedBorder());

        fieldGroup.add(yearRadio);
        yearRadio.setText("Year");
        // Handlers identify the unit by action command, not by label, so the label swaps in
        // useSolLabels do not change behavior. Each radio in this group needs a distinct command
        // that calendarFieldFor and marsCalendarFieldFor recognise.
        yearRadio.setActionCommand("setYear");
        yearRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        yearRadio.setMargin(new Insets(0, 0, 0, 0));
        yearRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableEditForYear(evt);
            }
        });

        fieldGroup.add(monthRadio);
        monthRadio.setText("Month");
        monthRadio.setActionCommand("setMonth");
        monthRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        monthRadio.setMargin(new Insets(0, 0, 0, 0));
        monthRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableEditForMonth(evt);
            }
        });

        fieldGroup.add(dayOfMonthRadio);
        dayOfMonthRadio.setText("Day of Month");
        dayOfMonthRadio.setActionCommand("setDayOfMonth");
        dayOfMonthRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dayOfMonthRadio.setMargin(new Insets(0, 0, 0, 0));
        dayOfMonthRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableEditForDayOfMonth(evt);
            }
        });

        fieldGroup.add(secondRadio);
        secondRadio.setText("Second");
        secondRadio.setActionCommand("setSecond");
        secondRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        secondRadio.setMargin(new Insets(0, 0, 0, 0));
        secondRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableEditForSecond(evt);
            }
        });

        fieldGroup.add(julianDayRadio);
        // Pre-selecting a radio keeps fieldGroup.getSelection() non-null, which every handler
        // dereferences before reading its action command.
        julianDayRadio.setSelected(true);
        julianDayRadio.setText("Julian Day");
        julianDayRadio.setActionCommand("setJulianDay");
        julianDayRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        julianDayRadio.setMargin(new Insets(0, 0, 0, 0));
        // Julian Day can only be stepped with the arrow buttons, so choosing it turns the edit
        // button off.
        julianDayRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                disableEdit(evt);
            }
        });

        // Font style 1 is Font.BOLD. The arrow buttons step the selected unit by one on the driver
        // side.
        prevButton.setFont(new Font("Courier New", 1, 12)); // NOI18N
        prevButton.setText("<");
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stepBackward(evt);
            }
        });

        nextButton.setFont(new Font("Courier New", 1, 12)); // NOI18N
        nextButton.setText(">");
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stepForward(evt);
            }
        });

        // Font style 0 is Font.PLAIN, and the smaller size fits the narrow 28-pixel edit button.
        editButton.setFont(new Font("Courier New", 0, 10)); // NOI18N
        editButton.setText("...");
        // Disabled until a unit with a dialog is chosen, because onEditClicked has no branch for
        // setJulianDay.
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onEditClicked(evt);
            }
        });

        fieldGroup.add(hourRadio);
        hourRadio.setText("Hour");
        hourRadio.setActionCommand("setHour");
        hourRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        hourRadio.setMargin(new Insets(0, 0, 0, 0));
        hourRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableEditForHour(evt);
            }
        });

        fieldGroup.add(minuteRadio);
        minuteRadio.setText("Minute");
        minuteRadio.setActionCommand("setMinute");
        minuteRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        minuteRadio.setMargin(new Insets(0, 0, 0, 0));
        minuteRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableEditForMinute(evt);
            }
        });

        fieldGroup.add(timeZoneRadio);
        timeZoneRadio.setText("Time Zone");
        timeZoneRadio.setActionCommand("setTimeZone");
        timeZoneRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // This radio is disabled and gets no listener, so users cannot select it and the handlers
        // never see its setTimeZone command.
        timeZoneRadio.setEnabled(false);
        timeZoneRadio.setMargin(new Insets(0, 0, 0, 0));

        driverGroup.add(earthRadio);
        // Earth drives by default, and together with the Julian Day default this keeps
        // driverGroup.getSelection() non-null from the start.
        earthRadio.setSelected(true);
        earthRadio.setText("Earth");
        earthRadio.setActionCommand("earthDriven");
        earthRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        earthRadio.setMargin(new Insets(0, 0, 0, 0));
        // Switching the driver only relabels the day radios. Values are not converted again until
        // the next edit or step calls syncCalendars.
        earthRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                useEarthLabels(evt);
            }
        });

        driverGroup.add(marsRadio);
        marsRadio.setText("Mars");
        marsRadio.setActionCommand("marsDriven");
        marsRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        marsRadio.setMargin(new Insets(0, 0, 0, 0));
        marsRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                useSolLabels(evt);
            }
        });

        // Now delegates to reset(), which returns both panels to their reset state and re-derives
        // Mars from Earth.
        nowButton.setText("Now");
        nowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetToNow(evt);
            }
        });

        fieldGroup.add(millisecondRadio);
        millisecondRadio.setText("Millisecond");
        millisecondRadio.setActionCommand("setMillisecond");
        millisecondRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        millisecondRadio.setMargin(new Insets(0, 0, 0, 0));
        millisecondRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableEditForMillisecond(evt);
            }
        });

        // Horizontally, everything sits in one left-aligned column. Only the gap between Earth and
        // Mars and the width of the prev button can grow; next and edit keep fixed widths of 45
        // and 28.
        GroupLayout fieldsPanelLayout = new GroupLayout(fieldsPanel);
        fieldsPanel.setLayout(fieldsPanelLayout);
        fieldsPanelLayout.setHorizontalGroup(
                fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(fieldsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(nowButton)
                .addGroup(fieldsPanelLayout.createSequentialGroup()
                .addComponent(earthRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 48, Short.MAX_VALUE)
                .addComponent(marsRadio))
                .addGroup(fieldsPanelLayout.createSequentialGroup()
                .addComponent(prevButton, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nextButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addComponent(dayOfMonthRadio)
                .addComponent(hourRadio)
                .addComponent(minuteRadio)
                .addComponent(secondRadio)
                .addComponent(julianDayRadio)
                .addComponent(yearRadio)
                .addComponent(monthRadio)
                .addComponent(timeZoneRadio)
                .addComponent(millisecondRadio))
                .addContainerGap()));
        // Vertically, the trailing container gap absorbs extra height so the controls stay packed
        // at the top. The three buttons share one 28-pixel row on a common baseline.
        fieldsPanelLayout.setVerticalGroup(
                fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(fieldsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nowButton)
                .addGap(14, 14, 14)
                .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(earthRadio)
                .addComponent(marsRadio))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(fieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(prevButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(nextButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addComponent(editButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(yearRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(monthRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dayOfMonthRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(hourRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(minuteRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(secondRadio)
                .addGap(6, 6, 6)
                .addComponent(millisecondRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(julianDayRadio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(timeZoneRadio)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // The outer layout stretches fieldsPanel to fill this panel in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(fieldsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(fieldsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * The millisecond, second, minute, hour, day, month and year radios each re-enable the edit
     * button, because onEditClicked has a dialog for each of these units on both the Earth and
     * Mars sides. The event argument is unused.
     */
    private void enableEditForMillisecond(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(true);
    }

    private void enableEditForSecond(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(true);
    }

    private void enableEditForMinute(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(true);
    }

    private void enableEditForHour(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(true);
    }

    private void enableEditForDayOfMonth(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(true);
    }

    private void enableEditForMonth(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(true);
    }

    private void enableEditForYear(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(true);
    }

    /**
     * Only Julian Day routes here; it is the one selectable unit without an edit dialog.
     */
    private void disableEdit(java.awt.event.ActionEvent evt) {
        editButton.setEnabled(false);
    }

    /**
     * Only the labels change here. The action commands stay setJulianDay and setDayOfMonth, so the
     * handlers treat sol and day alike, and marsCalendarFieldFor maps both to component id 4.
     */
    private void useSolLabels(java.awt.event.ActionEvent evt) {
        julianDayRadio.setText("Julian Sol");
        dayOfMonthRadio.setText("Sol of Month");
    }

    /**
     * Delegates to reset(), which takes no event, so package code can also call it directly.
     */
    private void resetToNow(java.awt.event.ActionEvent evt) {
        reset();
    }

    /**
     * Restores the Earth labels that useSolLabels replaced; reset() writes the same text itself.
     */
    private void useEarthLabels(java.awt.event.ActionEvent evt) {
        julianDayRadio.setText("Julian Day");
        dayOfMonthRadio.setText("Day of Month");
    }

    /**
     * Opens one modal dialog for the selected unit on the driver side, applies the chosen value,
     * refreshes that panel, then syncs the other side. Cancelling any dialog returns null and
     * leaves both calendars unchanged. Earth branches write the Calendar field directly with set.
     * Mars branches other than year apply the difference from the current component through add.
     */
    private void onEditClicked(java.awt.event.ActionEvent evt) {
        // Both selections are non-null because each group starts with a selected radio and a user
        // cannot deselect a ButtonGroup member.
        String driver = driverGroup.getSelection().getActionCommand();
        String field = fieldGroup.getSelection().getActionCommand();

        if (driver.equals("earthDriven")) {
            if (field.equals("setYear")) {
                // Calendar.YEAR counts from 1 in both eras, so the sign is rebuilt from ERA; for
                // example, year 44 in BC is shown as -44.
                String currVal = this.earthCalendar.calendar.get(Calendar.YEAR) + "";
                if (this.earthCalendar.calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
                    currVal = "-" + currVal;
                }
                String val = (String) JOptionPane.showInputDialog(null, "Enter a year (BC is negative / AD is positive)", "Set Year", JOptionPane.INFORMATION_MESSAGE, null, null, currVal);
                if (val != null) {
                    try {
                        int year = Integer.parseInt(val);
                        // There is no year zero between BC and AD, so 0 takes the same error path
                        // as unparsable text.
                        if (year == 0) {
                            throw new NumberFormatException();
                        }
                        // Splits the signed input into magnitude and era. For example, -44 sets
                        // YEAR 44 with ERA BC, and 2024 sets YEAR 2024 with ERA AD.
                        boolean isAfterCommon = year > 0;
                        this.earthCalendar.calendar.set(Calendar.YEAR, Math.abs(year));
                        this.earthCalendar.calendar.set(GregorianCalendar.ERA, isAfterCommon ? GregorianCalendar.AD : GregorianCalendar.BC);
                        // The Earth panel is refreshed from the edited calendar, then
                        // syncCalendars converts that calendar to the Martian side.
                        this.earthCalendar.updateFromCalendar();
                        syncCalendars();
                    } catch (NumberFormatException e) {
                        // Reached before any set call, so an invalid entry leaves both calendars
                        // as they were.
                        JOptionPane.showMessageDialog(null, "Year must be a non-zero integer (BC is negative / AD is positive)", "Set Year: ERROR", JOptionPane.INFORMATION_MESSAGE, null);
                    }
                }
            }

            if (field.equals("setMonth")) {
                // Calendar.MONTH is zero-based, so it indexes MonthNames.names directly; MONTH 0
                // picks the first name.
                String[] monthNames = MonthNames.names;
                String currVal = monthNames[this.earthCalendar.calendar.get(Calendar.MONTH)];
                String val = (String) JOptionPane.showInputDialog(null, "Select a Month", "Set Month", JOptionPane.INFORMATION_MESSAGE, null, monthNames, currVal);
                if (val != null) {
                    // The chosen name maps back to its zero-based index through indexByName before
                    // it is written to MONTH.
                    int month = (Integer) MonthNames.indexByName.get(val);
                    this.earthCalendar.calendar.set(Calendar.MONTH, month);
                    this.earthCalendar.updateFromCalendar();
                    syncCalendars();
                }
            }

            if (field.equals("setDayOfMonth")) {
                Integer currVal = this.earthCalendar.calendar.get(Calendar.DAY_OF_MONTH);
                // The length of the day list depends on the current month and year, for example 28
                // entries for a non-leap February and 31 for January.
                int maxDays = this.earthCalendar.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                Integer[] days = new Integer[maxDays];
                // Builds the list 1..maxDays and takes the element equal to the current day as the
                // dialog's initial selection.
                for (int i = 0; i < maxDays; i++) {
                    days[i] = (i + 1);
                    if ((i + 1) == this.earthCalendar.calendar.get(Calendar.DAY_OF_MONTH)) {
                        currVal = days[i];
                    }
                }
                Integer val = (Integer) JOptionPane.showInputDialog(null, "Select a Day of the Month", "Set Day of the Month", JOptionPane.INFORMATION_MESSAGE, null, days, currVal);
                if (val != null) {
                    // Only days valid for the displayed month are offered, so the chosen day fits
                    // the current month.
                    this.earthCalendar.calendar.set(Calendar.DAY_OF_MONTH, val);
                    this.earthCalendar.updateFromCalendar();
                    syncCalendars();
                }
            }

            if (field.equals("setHour")) {
                // HOUR_OF_DAY uses the 24-hour range 0..23, matching the 24 list entries; the loop
                // picks the current hour as the preselected element.
                Integer currVal = this.earthCalendar.calendar.get(Calendar.HOUR_OF_DAY);
                Integer[] nums = new Integer[24];
                for (int i = 0; i < 24; i++) {
                    nums[i] = i;
                    if (i == this.earthCalendar.calendar.get(Calendar.HOUR_OF_DAY)) {
                        currVal = nums[i];
                    }
                }
                Integer val = (Integer) JOptionPane.showInputDialog(null, "Select an Hour of the Day", "Set Hour of the Day", JOptionPane.INFORMATION_MESSAGE, null, nums, currVal);
                if (val != null) {
                    this.earthCalendar.calendar.set(Calendar.HOUR_OF_DAY, val);
                    this.earthCalendar.updateFromCalendar();
                    syncCalendars();
                }
            }

            if (field.equals("setMinute")) {
                // Minutes, like seconds below, are offered as 0..59 with the current value
                // preselected.
                Integer currVal = this.earthCalendar.calendar.get(Calendar.MINUTE);
                Integer[] nums = new Integer[60];
                for (int i = 0; i < 60; i++) {
                    nums[i] = i;
                    if (i == this.earthCalendar.calendar.get(Calendar.MINUTE)) {
                        currVal = nums[i];
                    }
                }
                Integer val = (Integer) JOptionPane.showInputDialog(null, "Select a Minute of the Hour", "Set Minute of the Hour", JOptionPane.INFORMATION_MESSAGE, null, nums, currVal);
                if (val != null) {
                    this.earthCalendar.calendar.set(Calendar.MINUTE, val);
                    this.earthCalendar.updateFromCalendar();
                    syncCalendars();
                }
            }

            if (field.equals("setSecond")) {
                Integer currVal = this.earthCalendar.calendar.get(Calendar.SECOND);
                Integer[] nums = new Integer[60];
                for (int i = 0; i < 60; i++) {
                    nums[i] = i;
                    if (i == this.earthCalendar.calendar.get(Calendar.SECOND)) {
                        currVal = nums[i];
                    }
                }
                Integer val = (Integer) JOptionPane.showInputDialog(null, "Select a Second of the Minute", "Set Second of the Minute", JOptionPane.INFORMATION_MESSAGE, null, nums, currVal);
                if (val != null) {
                    this.earthCalendar.calendar.set(Calendar.SECOND, val);
                    this.earthCalendar.updateFromCalendar();
                    syncCalendars();
                }
            }

            if (field.equals("setMillisecond")) {
                // Offers every millisecond value 0..999 in one list, with the current millisecond
                // preselected.
                Integer currVal = this.earthCalendar.calendar.get(Calendar.MILLISECOND);
                Integer[] nums = new Integer[1000];
                for (int i = 0; i < 1000; i++) {
                    nums[i] = i;
                    if (i == this.earthCalendar.calendar.get(Calendar.MILLISECOND)) {
                        currVal = nums[i];
                    }
                }
                Integer val = (Integer) JOptionPane.showInputDialog(null, "Select a Millisecond of the Second", "Set Millisecond of the Second", JOptionPane.INFORMATION_MESSAGE, null, nums, currVal);
                if (val != null) {
                    this.earthCalendar.calendar.set(Calendar.MILLISECOND, val);
                    this.earthCalendar.updateFromCalendar();
                    syncCalendars();
                }
            }
        }

        // Mars components are addressed by numeric ids that marsCalendarFieldFor pairs with units:
        // 1 for year, 2 for month, 4 for sol of month, and 20 to 23 for hour through millisecond.
        if (driver.equals("marsDriven")) {
            if (field.equals("setYear")) {
                String currVal = marsCalendar.marsDate.getComponent(1) + "";
                // era component 10 marks years before the Martian epoch
                if (marsCalendar.marsDate.getComponent(0) == 10) {
                    currVal = "-" + currVal;
                }
                String val = (String) JOptionPane.showInputDialog(null, "Enter a year (BCM is negative / ADM is positive)", "Set Year", JOptionPane.INFORMATION_MESSAGE, null, null, currVal);
                if (val != null) {
                    try {
                        int year = Integer.parseInt(val);
                        if (year == 0) {
                            throw new NumberFormatException();
                        }
                        // Unlike the Earth branch, the signed year goes straight into component 1.
                        // refresh() runs on the Martian date before the panel updates from it.
                        marsCalendar.marsDate.setComponent(1, year);
                        marsCalendar.marsDate.refresh();
                        marsCalendar.updateFromMarsDate();
                        syncCalendars();
                    } catch (NumberFormatException e) {
                        JOptionPane.showMessageDialog(null, "Year must be a non-zero integer (BCM is negative / ADM is positive)", "Set Year: ERROR", JOptionPane.INFORMATION_MESSAGE, null);
                    }
                }
            }

            if (field.equals("setMonth")) {
                // Keeps the current month id so the change can be applied as a difference rather
                // than an absolute set.
                Integer currValNumber = marsCalendar.marsDate.getComponent(2);
                String currVal = marsCalendar.marsDate.getName(2);
                // The dialog offers MarsCalendar.monthNames and preselects the current month's
                // name from getName(2).
                String val = (String) JOptionPane.showInputDialog(null, "Select a Month", "Set Month", JOptionPane.INFORMATION_MESSAGE, null, MarsCalendar.monthNames, currVal);
                Integer valNumber;
                // val is null when the dialog is cancelled; a Hashtable takes no null key, so it is
                // checked before the lookup.
                if (val != null && (valNumber = (Integer) MarsCalendar.monthIdsByName.get(val)) != null) {
                    // For example, with component 2 at 3 and a chosen month whose id is 7, add(2,
                    // 4) moves forward four months.
                    int amount = valNumber - currValNumber;
                    marsCalendar.marsDate.add(2, amount);
                    marsCalendar.updateFromMarsDate();
                    syncCalendars();
                }
            }

            if (field.equals("setDayOfMonth")) {
                // getLength(4) gives the number of sols offered, listed as 1..maxDays, while
                // component 4 is the current sol passed as the initial selection.
                Integer currVal = marsCalendar.marsDate.getComponent(4);
                int maxDays = marsCalendar.marsDate.getLength(4);
                Integer[] days = new Integer[maxDays];
                for (int i = 0; i < maxDays; i++) {
                    days[i] = (i + 1);
                }
                Integer val = (Integer) JOptionPane.showInputDialog(null, "Select a Sol of the Month", "Set Sol of the Month", JOptionPane.INFORMATION_MESSAGE, null, days, currVal);
                if (val != null) {
                    // This applies a difference again; a current sol of 10 and a chosen sol of 3
                    // give add(4, -7).
                    int amount = val - currVal;
                    marsCalendar.marsDate.add(4, amount);
                    marsCalendar.updateFromMarsDate();
                    syncCalendars();
                }
            }

            if (field.equals("setHour")) {
                // Component 20 is the hour; its current value is passed straight to the dialog as
                // the initial selection instead of being located in the array.
                Integer currValNumber = marsCalendar.marsDate.getComponent(20);
                Integer[] hoursOfSol = new Integer[24];
                for (int i = 0; i < 24; i++) {
                    hoursOfSol[i] = i;
                    //no initial value to set
                }
                Integer valNumber = (Integer) JOptionPane.showInputDialog(null, "Select an Hour of the Sol", "Set Hour of the Sol", JOptionPane.INFORMATION_MESSAGE, null, hoursOfSol, currValNumber);
                if (valNumber != null) {
                    // For example, going from hour 22 to hour 5 calls add(20, -17), so the target
                    // is reached by moving backward.
                    int amount = valNumber - currValNumber;
                    marsCalendar.marsDate.add(20, amount);
                    marsCalendar.updateFromMarsDate();
                    syncCalendars();
                }
            }

            if (field.equals("setMinute")) {
                // Minute, second and millisecond follow the same pattern on components 21, 22 and
                // 23: preselect the current value, then add the difference.
                Integer currValNumber = marsCalendar.marsDate.getComponent(21);
                Integer[] minutesOfHour = new Integer[60];
                for (int i = 0; i < 60; i++) {
                    minutesOfHour[i] = i;
                    //no initial value to set
                }
                Integer valNumber = (Integer) JOptionPane.showInputDialog(null, "Select a Minute of the Hour", "Set Minute of the Hour", JOptionPane.INFORMATION_MESSAGE, null, minutesOfHour, currValNumber);
                if (valNumber != null) {
                    int amount = valNumber - currValNumber;
                    marsCalendar.marsDate.add(21, amount);
                    marsCalendar.updateFromMarsDate();
                    syncCalendars();
                }
            }

            if (field.equals("setSecond")) {
                Integer currValNumber = marsCalendar.marsDate.getComponent(22);
                Integer[] secondsOfMinute = new Integer[60];
                for (int i = 0; i < 60; i++) {
                    secondsOfMinute[i] = i;
                    //no initial value to set
                }
                Integer valNumber = (Integer) JOptionPane.showInputDialog(null, "Select a Second of the Minute", "Set Second of the Minute", JOptionPane.INFORMATION_MESSAGE, null, secondsOfMinute, currValNumber);
                if (valNumber != null) {
                    int amount = valNumber - currValNumber;
                    marsCalendar.marsDate.add(22, amount);
                    marsCalendar.updateFromMarsDate();
                    syncCalendars();
                }
            }

            if (field.equals("setMillisecond")) {
                Integer currValNumber = marsCalendar.marsDate.getComponent(23);
                Integer[] millisOfSecond = new Integer[1000];
                for (int i = 0; i < 1000; i++) {
                    millisOfSecond[i] = i;
                    //no initial value to set
                }
                Integer valNumber = (Integer) JOptionPane.showInputDialog(null, "Select a Millisecond", "Set Millisecond", JOptionPane.INFORMATION_MESSAGE, null, millisOfSecond, currValNumber);
                if (valNumber != null) {
                    int amount = valNumber - currValNumber;
                    marsCalendar.marsDate.add(23, amount);
                    marsCalendar.updateFromMarsDate();
                    syncCalendars();
                }
            }
        }
    }

    /**
     * Maps a field-group action command to the Calendar field that the arrow buttons step. Julian
     * Day shares DAY_OF_MONTH, so stepping it moves one whole day. Any other command yields -1.
     */
    private static int calendarFieldFor(String field) {
        int legacyField = -1;
        if (field.equals("setYear")) {
            legacyField = Calendar.YEAR;
        }
        if (field.equals("setMonth")) {
            legacyField = Calendar.MONTH;
        }
        // Calendar.add carries into larger fields, so stepping one day past January 31 gives
        // February 1.
        if (field.equals("setDayOfMonth") || field.equals("setJulianDay")) {
            legacyField = Calendar.DAY_OF_MONTH;
        }
        if (field.equals("setHour")) {
            legacyField = Calendar.HOUR_OF_DAY;
        }
        if (field.equals("setMinute")) {
            legacyField = Calendar.MINUTE;
        }
        if (field.equals("setSecond")) {
            legacyField = Calendar.SECOND;
        }
        if (field.equals("setMillisecond")) {
            legacyField = Calendar.MILLISECOND;
        }
        return legacyField;
    }

    /** Maps an action command to the component id used by the Martian date. */
    private static int marsCalendarFieldFor(String field) {
        // These ids match those used in onEditClicked. setDayOfMonth and setJulianDay both map to
        // 4, so stepping Julian Sol moves one sol, and any other command yields -1.
        int martianField = -1;
        if (field.equals("setYear")) {
            martianField = 1;
        }
        if (field.equals("setMonth")) {
            martianField = 2;
        }
        if (field.equals("setDayOfMonth") || field.equals("setJulianDay")) {
            martianField = 4;
        }
        if (field.equals("setHour")) {
            martianField = 20;
        }
        if (field.equals("setMinute")) {
            martianField = 21;
        }
        if (field.equals("setSecond")) {
            martianField = 22;
        }
        if (field.equals("setMillisecond")) {
            martianField = 23;
        }
        return martianField;
    }

    /**
     * Moves the driver side back by one of the selected unit, for example one month while Month is
     * selected, then refreshes that panel and syncs the other side.
     */
    private void stepBackward(java.awt.event.ActionEvent evt) {
        String driver = driverGroup.getSelection().getActionCommand();
        String field = fieldGroup.getSelection().getActionCommand();

        if (driver.equals("earthDriven")) {
            // Calendar.add adjusts larger fields as needed, so one hour back from 00:30 gives
            // 23:30 on the previous day.
            int legacyField = calendarFieldFor(field);
            earthCalendar.calendar.add(legacyField, -1);
            earthCalendar.updateFromCalendar();
            syncCalendars();
        }

        if (driver.equals("marsDriven")) {
            int martianField = marsCalendarFieldFor(field);
            // The Martian date applies the step through its own add on the mapped component id.
            marsCalendar.marsDate.add(martianField, -1);
            marsCalendar.updateFromMarsDate();
            syncCalendars();
        }
    }

    /**
     * Mirror of stepBackward with +1. Both read the two groups at click time, so changing the
     * driver between clicks changes which side moves.
     */
    private void stepForward(java.awt.event.ActionEvent evt) {
        String driver = driverGroup.getSelection().getActionCommand();
        String field = fieldGroup.getSelection().getActionCommand();

        if (driver.equals("earthDriven")) {
            int legacyField = calendarFieldFor(field);
            earthCalendar.calendar.add(legacyField, 1);
            earthCalendar.updateFromCalendar();
            syncCalendars();
        }

        if (driver.equals("marsDriven")) {
            int martianField = marsCalendarFieldFor(field);
            marsCalendar.marsDate.add(martianField, 1);
            marsCalendar.updateFromMarsDate();
            syncCalendars();
        }
    }

    /**
     * Must be called, together with setMarsCalendar, before any handler or reset runs. The panel
     * is kept by reference, so this class and the caller act on the same object.
     */
    public final void setEarthCalendar(CalendarPanel c) {
        earthCalendar = c;
    }

    /**
     * Supplies the Mars-side panel whose marsDate every Mars branch and syncCalendars reads and
     * writes.
     */
    public final void setMarsCalendar(CalendarPanel c) {
        marsCalendar = c;
    }

    /**
     * Returns to Earth-driven mode, resets both views, then derives Mars from Earth. setSelected
     * fires no action event, so the Earth labels are restored here by hand instead of through
     * useEarthLabels. Earth must be selected before syncCalendars, because that method reads the
     * driver to choose the direction of conversion.
     */
    final void reset() {
        earthRadio.setSelected(true);
        julianDayRadio.setText("Julian Day");
        dayOfMonthRadio.setText("Day of Month");
        earthCalendar.reset(Planet.EARTH);
        marsCalendar.reset(Planet.MARS);
        syncCalendars();
        System.gc();
    }

    /**
     * Makes the non-driver side follow the driver. The Earth Calendar becomes a Julian day and
     * then a Mars time; the Mars time becomes the double ut and then a new Calendar. Callers
     * change and refresh the driver panel first, because this method only reads the driver side.
     */
    private void syncCalendars() {
        String command = driverGroup.getSelection().getActionCommand();
        if (command.equals("earthDriven")) {
            double ut = CalendarConverter.toJulianDay(earthCalendar.calendar);
            double marsTime = MarsCalendar.toMarsTime(ut);
            // Writes the converted time into the Martian date before the Mars panel refreshes from
            // it.
            marsCalendar.marsDate.setMartianDate(marsTime);
            marsCalendar.updateFromMarsDate();
        }
        if (command.equals("marsDriven")) {
            double marsTime = marsCalendar.marsDate.getMartianDate();
            double ut = MarsCalendar.toEarthTime(marsTime);
            // Assigns a new Calendar instead of changing the existing one, so a Calendar reference
            // taken earlier no longer tracks the Earth panel.
            earthCalendar.calendar = CalendarConverter.toCalendar(ut);
            earthCalendar.updateFromCalendar();
        }
        System.gc();
    }
}
