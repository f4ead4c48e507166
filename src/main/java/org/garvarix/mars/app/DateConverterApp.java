/*
 * Main window: a banner image above an Earth calendar panel, a Mars calendar panel and a date-time
 * selector side by side, plus File and Help menus. main sets the system look and feel, ignoring
 * failure so the default stays, then builds the frame on the event dispatch thread. The
 * constructor's order matters. initComponents creates the panels and menu items. initContent then
 * adds the banner and hands both calendar panels to the selector before resetting it.
 * lookupBasicService may finally disable a menu item, so each step needs the ones before it.
 */
package org.garvarix.mars.app;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

@SuppressWarnings("serial")
public class DateConverterApp extends JFrame {
	
    private JMenuItem aboutMenuItem;
    private DateTimePanel selector;
    private CalendarPanel earthPanel;
	
    private JMenuItem exitItem;
    private JMenu fileMenu;
    private JMenuItem instituteItem;
    private JMenu helpMenu;
    private JMenuBar menuBar;
    private JPanel bannerPanel;
    private CalendarPanel marsPanel;
	
    /**
     * Stays null when the lookup fails, and openWebsite then does nothing.
     */
    private BasicService basicService = null;
	
    public DateConverterApp() {
        initComponents();
        initContent();
        lookupBasicService();
    }
	
    /**
     * Called once by the constructor after initComponents, whose panels and selector it uses. The
     * selector holds both calendar panels by the time its reset runs.
     */
    public final void initContent() {
        ImagePanel banner = new ImagePanel();
        banner.loadImage("/images/banner2.gif");
        bannerPanel.add(banner);
		
        setTitle(" Earth-Mars Calendar Converter: Meridian Research Society - Copyright 2007 AD/1067 ADM");
        setLocation(150, 150);
		
        getContentPane().setBackground(new Color(150, 100, 0));
		
        selector.setEarthCalendar(earthPanel);
        selector.setMarsCalendar(marsPanel);
        selector.reset();
    }

    /**
     * Builds the widgets, wires the three menu actions and lays them out; pack at the end sizes
     * the frame from preferred sizes, and setResizable(false) keeps that size.
     */
    private void initComponents() {
        bannerPanel = new JPanel();
        earthPanel = new CalendarPanel();
        marsPanel = new CalendarPanel();
        selector = new DateTimePanel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        exitItem = new JMenuItem();
        helpMenu = new JMenu();
        instituteItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();
        
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBackground(new Color(204, 153, 0));
        setForeground(new Color(255, 204, 153));
        // Uses the overridden getIconImage below, which loads the logo from the classpath on each
        // call.
        setIconImage(getIconImage());
        setResizable(false);
        
        bannerPanel.setBackground(new Color(204, 204, 204));
        
        GroupLayout bannerPanelLayout = new GroupLayout(bannerPanel);
        bannerPanel.setLayout(bannerPanelLayout);
        // The banner panel's layout holds no components, only a gap that starts at 718 by 106
        // pixels and can grow.
        bannerPanelLayout.setHorizontalGroup(
            bannerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 718, Short.MAX_VALUE));
        bannerPanelLayout.setVerticalGroup(
            bannerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 106, Short.MAX_VALUE));
        
        fileMenu.setText("File");
        
        exitItem.setText("Exit");
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExit();
            }
        });
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);
        
        helpMenu.setText("Help");
        
        instituteItem.setText("Meridian Research Society");
        instituteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openWebsite();
            }
        });
        helpMenu.add(instituteItem);
        aboutMenuItem.setText("About Mars Calendar");
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showAboutDialog();
            }
        });
        helpMenu.add(aboutMenuItem);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The banner spans the width above the three panels, which sit left to right at their
        // preferred widths; vertically the three share one group and stretch to a common height
        // below a 14-pixel gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addComponent(bannerPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addComponent(earthPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(marsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(selector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(bannerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(14, 14, 14)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addComponent(selector, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(marsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(earthPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap()));
        pack();
    }

    private void openWebsite() {
        try {
            URL url = new URL("http://www.meridian-research.example/");
            // Without a BasicService the click is ignored; lookupBasicService also disables this
            // menu item in that case.
            if (basicService != null) {
                basicService.showDocument(url);
            }
        } catch (MalformedURLException ex1) {
            ex1.printStackTrace();
        }
    }

    private void showAboutDialog() {
        // The dialog is modal, so setVisible blocks until it is closed; System.gc then only
        // requests a collection.
        AboutDialog dlg = new AboutDialog(this, true);
        dlg.setVisible(true);
        System.gc();
    }    

    private static void onExit() {
        // Ends the JVM with status 0 straight from the menu action.
        System.exit(0);
    }

    @Override
    public Image getIconImage() {
        // Loads a new ImageIcon from the classpath on every call rather than caching it.
        Image frameIcon = new ImageIcon(getClass().getResource("/images/logo_final_small_3.gif")).getImage();
        return frameIcon;
    }

    private void lookupBasicService() {
        try {
            // Outside a JNLP launch the lookup throws UnavailableServiceException, caught here so
            // the window still opens, with the website item disabled.
            basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
        } catch (Exception ex) {
            basicService = null;
            instituteItem.setEnabled(false);
            ex.printStackTrace();
        }
    }

    public static void main(String args[]) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) { }
        
        // Frame creation runs on the event dispatch thread, where Swing components are meant to be
        // built.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new DateConverterApp().setVisible(true);
            }
        });
    }
}
