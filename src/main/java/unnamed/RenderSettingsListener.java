/*
 * When the settings panel is hidden, copies the applied settings over the draft ones. Edits tried
 * but not applied are lost, and the next showing starts from the applied state.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Drops the render settings that were tried but not applied when their panel is hidden. */
class RenderSettingsListener extends ComponentAdapter {

	private final RenderSettingsPanel owner;

	RenderSettingsListener(RenderSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentHidden(ComponentEvent event) {
		owner.draftSettings.copyFrom(owner.settings);
	}
}
