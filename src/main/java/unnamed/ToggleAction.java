package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Class <code>ToggleAction</code> is an <b>Action</b> that flips a shared flag and
 * applies the new value.
 *
 */
class ToggleAction
        extends AbstractAction
{
    //~ Constructors ---------------------------------------------------------------------------------------------------

    ToggleAction (String title)
    {
        super(title);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public void actionPerformed (ActionEvent e)
    {
        StepperPanel.locked = !StepperPanel.locked;
        ViewToggler.apply(StepperPanel.locked);
    }
}
