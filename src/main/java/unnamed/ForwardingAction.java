/*
 * Swing action that, when fired, runs the execute method of the command it was built with, shown
 * under the given title.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class <code>ForwardingAction</code> is an <b>Action</b> for the panel command
 *
 */
class ForwardingAction
        extends AbstractAction
{
    //~ Instance fields ------------------------------------------------------------------------------------------------

    final Command owner;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    ForwardingAction (Command command,
                      String  title)
    {
        super(title);
        this.owner = command;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public void actionPerformed (ActionEvent e)
    {
        // The event itself is ignored, and only the owning command's execute runs.
        owner.execute();
    }
}
