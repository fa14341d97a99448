/*
 * A Listener that is valid only while an Application instance exists, whatever flags it is given.
 */
package app.image;

import unnamed.Application;

class NonNullFilter implements Listener<Asset> {

    @Override
    public boolean isValid(Flags<? extends Asset> flags) {
    	return Application.getInstance()!=null;
    }
}
