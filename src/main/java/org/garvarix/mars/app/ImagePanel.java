/*
 * Paints one classpath image at offset (1, 1) inside a two-pixel black line border. loadImage must
 * run before the panel paints, since paintComponent reads the icon it stores.
 */
package org.garvarix.mars.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class ImagePanel extends JPanel {

    private ImageIcon image;

    public ImagePanel() {
        initComponents();
    }

    private void initComponents() {

        setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 396, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 296, Short.MAX_VALUE));
    }

    public final void loadImage(String fileName) {
        image = new ImageIcon(getClass().getResource(fileName));
        setImage(image);
    }

    /**
     * Fixing minimum, preferred, maximum and current size to the icon's size, and dropping the
     * layout manager, gives a 700 by 100 image exactly a 700 by 100 panel.
     */
    private void setImage(ImageIcon image) {
        this.image = image;
        Dimension size = new Dimension(image.getIconWidth(), image.getIconHeight());

        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        this.setLayout(null);
    }

    @Override
    public final void paintComponent(Graphics g) {
        g.drawImage(image.getImage(), 1, 1, null);
    }
}
