/*
 * Holds a YESEFT handle and returns its getATR bytes as hex text from Hex.toString, or an empty
 * string when getATR returns null, so callers never get null.
 */
package yes.yeseft.server.plugins.impl;

import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.server.plugins.interfaces.PinPadInterface;

public abstract class AdapterPinPadImpl implements PinPadInterface {

    YESEFT yeseft;

    public AdapterPinPadImpl(YESEFT yeseftH) {
        yeseft = yeseftH;
    }

    @Override
    public String getAnswerToReset() {
        String atr;
        byte[] response = yeseft.getATR();
        if (response != null) {
            atr = Hex.toString(response);
        } else {
            atr = "";
        }
        return atr;
    }
}
