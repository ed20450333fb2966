// Stand-in for RxTool UI (com.vondear.rxui): the kinds of loading animation SpriteFactory makes.
package com.vondear.rxui.view.progressing;

public enum Style {
    ROTATING_PLANE, DOUBLE_BOUNCE, WAVE, PULSE, THREE_BOUNCE, CIRCLE, FADING_CIRCLE
}
