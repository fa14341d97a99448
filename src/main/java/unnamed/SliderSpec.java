/*
 * Plain holder of a check row's values. set replaces all six at once without checking that value
 * lies between start and end, and title starts empty rather than null.
 */
package unnamed;

/** The values of a check row: its title, its two boxes and its range (start, end) with a value. */
public class SliderSpec {
	public String title = "";
	public boolean primarySelected;
	public boolean secondarySelected;
	public float start;
	public float end;
	public float value;

	public void set(String title, boolean primarySelected, boolean secondarySelected, float start, float end,
			float value) {
		this.title = title;
		this.primarySelected = primarySelected;
		this.secondarySelected = secondarySelected;
		this.start = start;
		this.end = end;
		this.value = value;
	}
}
