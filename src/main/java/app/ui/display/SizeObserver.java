/*
 * Callback that writes into one Compose int state, chosen by kind. Kind 0 stores a laid-out
 * element's width in pixels, kind 1 stores an Integer argument, and other kinds return a
 * DisposeHandle built around the state.
 */
package app.ui.display;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.layout.LayoutCoordinates;

import effect.DisposeHandle;

public final class SizeObserver implements l4.c_2 {
    public final int kind;
    public final MutableIntState state;

    public SizeObserver(MutableIntState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0: {
                long size = ((LayoutCoordinates) argument).getSize_YbymL2g();
                // The width is packed in the upper 32 bits.
                int width = (int) (size >> 32);
                // The width is clamped to at least 1, so a zero-width layout stores 1 rather than
                // 0, while a width of 1920 is stored unchanged.
                if (width < 1) {
                    width = 1;
                }
                state.setIntValue(width);
                return w3.x.a;
            }
            case 1: {
                int value = (Integer) argument;
                state.setIntValue(value);
                return w3.x.a;
            }
            default:
                return new DisposeHandle(state, 3);
        }
    }
}
