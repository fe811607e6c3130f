// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** A control that a {@link Label} can name. */
public abstract class LabeledComponent extends Component {

  protected LabeledComponent() {
  }

  protected LabeledComponent(String id) {
    super(id);
  }
}
