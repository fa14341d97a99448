/*
 * Holds six button states as immutable public fields, given in constructor order for the
 * appearance toggles named in the comment below.
 */
package unnamed;

/** The states of an item's appearance properties: colour, drawn, drawn in maps, drawn in 3D, localize, name. */
public class AppearanceStates {

	public final ButtonState first, second, third, fourth, fifth, sixth;

	public AppearanceStates(ButtonState first, ButtonState second, ButtonState third, ButtonState fourth, ButtonState fifth,
			ButtonState sixth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
	}
}
