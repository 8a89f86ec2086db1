/*
 * An image button canvas: it draws whichever of two images is current and reports mouse press,
 * release and exit to its ControlPanel by its id, leaving the panel to decide what happens. The
 * lit state, flipped by toggle, picks the image; the pressed flag is only set and read through
 * press, depress and pressed, not by the mouse handlers.
 */
package bralaRio;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class Control extends Canvas implements MouseListener {

  int id;
  ControlPanel controlPanel;
  Image selected;
  Image notSelected;
  Image currentImage;
  boolean pressed;
  boolean lit;
  
  Control(int id, Image selected, Image notSelected, ControlPanel cp) {
    this.id = id;
    this.selected = selected;
    this.notSelected = notSelected;
    currentImage = notSelected;
    controlPanel = cp;
    pressed = false;
    lit = false;
    addMouseListener(this);
  }

  public void paint(Graphics g) {
    g.drawImage(currentImage, 0, 0, this);
  }

  public boolean pressed() {
    return pressed;
  }

  public void press() {
    pressed = true;
  }
  
  public void depress() {
    pressed = false;
  }
  
  public boolean lit() {
    return lit;
  }


  /**
   * Sized to the current image; Image.getWidth and getHeight return -1 while the size is still
   * unknown, so a layout done before the image loads gets a negative size.
   */
  public Dimension getMinimumSize() {
    return new Dimension(currentImage.getWidth(this), currentImage.getHeight(this));
  }

  public Dimension getPreferredSize() {
    return new Dimension(currentImage.getWidth(this), currentImage.getHeight(this));
  }
  
  
  public void toggle() {
    if (lit) {
      currentImage = notSelected;
      lit = false;
    }
    else {
      currentImage = selected;
      lit = true;
    }
    repaint();
  }

  public void mousePressed(MouseEvent evt) {
    controlPanel.controlPressed(id);
  }

  public void mouseReleased(MouseEvent evt) {
    controlPanel.controlClicked(id);
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
    controlPanel.controlLeft(id);
  }

}// Control
