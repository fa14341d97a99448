/*
 * An Asset adapter over a ResizeListener2. Metadata comes from its item, and each openStream call
 * builds a new DecodingStream from that item and the reader's current buffer.
 */
package app.image;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.Item;

final class WrappedInputSource implements Asset {
	final ResizeListener2 wrapped;
	
	WrappedInputSource(ResizeListener2 input) {
		this.wrapped = input;
	}

	@Override
	public Item getMetadata() {
		return wrapped.getItem();
	}
	
	@Override
	public FilterInputStream openStream() throws IOException {
		return new DecodingStream(wrapped.item, wrapped.reader.getBuffer());
	}
}
