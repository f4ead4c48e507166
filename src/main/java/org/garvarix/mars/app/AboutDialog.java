/*
 * Shows a dialog with two labels above a scrolling, read-only HTML page loaded from the classpath
 * resource /text/AboutDialog.html. The constructor runs initComponents first, because every later
 * step writes to the components it creates. It then offsets the dialog from its parent, puts
 * MarsCalendar.marsTimeScale into the second label in place of its placeholder text, and loads the
 * page.
 */
package org.garvarix.mars.app;

import java.awt.Frame;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.garvarix.mars.calendar.MarsCalendar;

@SuppressWarnings("serial")
public final class AboutDialog extends JDialog {
	
    private JEditorPane editorPane;
    private JLabel adoptedRatioLabel;
    private JLabel rotationLabel;
    private JScrollPane scrollPane;
	
    /**
     * parent must be non-null, because its location is read right after the superclass call. With
     * modal true, setVisible(true) on this dialog blocks its caller until the dialog closes.
     */
    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        int x = parent.getLocation().x;
        int y = parent.getLocation().y;
        // Places the dialog's top-left corner 150 pixels right of and 100 pixels below the
        // parent's, e.g. a parent at (150, 150) puts it at (300, 250).
        setLocation(x + 150, y + 100);
        rotationLabel.setText("" + MarsCalendar.marsTimeScale);
        try {
        	java.net.URL url = getClass().getResource("/text/AboutDialog.html");
            editorPane.setPage(url);
        } catch (IOException ex1) {
            ex1.printStackTrace();
        } finally {
        	// Runs whether or not the page loaded, so the pane is made read-only in both cases.
        	editorPane.setEditable(false);
        }
    }
	
    private void initComponents() {
        adoptedRatioLabel = new JLabel();
        rotationLabel = new JLabel();
        scrollPane = new JScrollPane();
        editorPane = new JEditorPane();

        // Closing the dialog releases its window resources instead of only hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("About Mars Calendar - Copyright 2007 AD/1067 ADM");
        
        adoptedRatioLabel.setText("Adopted Julian Sol to Julian Day Ratio: ");
        
        rotationLabel.setText("Martian Rotation Period");
        
        scrollPane.setViewportView(editorPane);
        
        // The two labels sit side by side on one baseline above the scroll pane; the pane starts
        // at 426 by 258 pixels and takes any extra width and height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
            .addComponent(adoptedRatioLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(rotationLabel, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)))
            .addContainerGap()));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(adoptedRatioLabel)
            .addComponent(rotationLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
            .addContainerGap()));
        // Sizes the dialog to its components' preferred sizes; the constructor sets the location
        // only after this.
        pack();
    }
}
