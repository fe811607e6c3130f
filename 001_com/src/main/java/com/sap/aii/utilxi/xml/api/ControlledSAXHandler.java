package com.sap.aii.utilxi.xml.api;

/**
 * A ControlledSAXHandler is a SAXHandler that is conected to another
 * handler. This means, that the ControlledHandler only can be called when
 * the other handler delegates information to it. It depends on the
 * behaviour of the master if the calls to the sub-tree of the receiver
 * occur. Whenever the handler is called, it has to admit to be the actually
 * installed one to the SAXHandler it is connected with.
 */
public abstract class ControlledSAXHandler extends SAXHandler {

  /**
   * The SAXHandler which controls the receiving handler is stored
   * here.
   */
  private SAXHandler controler;

  /**
   * Constructs a ControlledSAXHandler by connecting to a certain
   * controling SAXHandler.
   */
  public ControlledSAXHandler(SAXHandler controler) {
    // The controller is stored before registering, so the controller can already ask
    // getControler() while adding this handler.
    this.controler = controler;
    // Registration happens in the constructor, so every instance is attached to exactly one
    // controller for its whole life.
    controler.addHandlerInt(this);
  }

  /**
   * Getter-method for the controling SAXHandler.
   */
  public final SAXHandler getControler() {
    return controler;
  }

}
