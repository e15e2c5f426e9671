package com.meizu.microsocial.ui.photodraweeview;

/**
 * Follows a vertical drag of an unzoomed picture: the backdrop fades with the drag, and a drag past
 * the close distance dismisses the viewer.
 */
public interface DragCloseListener {

    /**
     * @param alpha 1 when the picture rests in place, down to 0 as it is dragged away
     */
    void setBackgroundAlpha(float alpha);

    void onDismiss();
}
