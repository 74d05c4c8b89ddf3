// playerAnimator stand-in: easing curves mapping 0..1 progress to 0..1 (used for fades and keyframes).
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    LINEAR(0), CONSTANT(1),
    INSINE(6), OUTSINE(7), INOUTSINE(8),
    INCUBIC(9), OUTCUBIC(10), INOUTCUBIC(11),
    INQUAD(12), OUTQUAD(13), INOUTQUAD(14),
    INQUART(15), OUTQUART(16), INOUTQUART(17),
    INQUINT(18), OUTQUINT(19), INOUTQUINT(20),
    INEXPO(21), OUTEXPO(22), INOUTEXPO(23),
    INCIRC(24), OUTCIRC(25), INOUTCIRC(26);

    private final byte id;

    Ease(int id) { this.id = (byte) id; }

    public byte getId() { return id; }

    /**
     * playerAnimator's Ease also defines back, elastic and bounce curves, which this stub lacks,
     * so their ids fall through to LINEAR here.
     */
    public static Ease getEase(byte id) {
        for (Ease ease : values()) if (ease.id == id) return ease;
        return LINEAR;
    }

    /** The eased value of f (0..1). */
    public float invoke(float f) {
        double x = f;
        double r = switch (this) {
            case LINEAR -> x;
            case CONSTANT -> 0;
            case INSINE -> 1 - Math.cos(x * Math.PI / 2);
            case OUTSINE -> Math.sin(x * Math.PI / 2);
            case INOUTSINE -> -(Math.cos(Math.PI * x) - 1) / 2;
            case INCUBIC -> x * x * x;
            case OUTCUBIC -> 1 - Math.pow(1 - x, 3);
            case INOUTCUBIC -> x < 0.5 ? 4 * x * x * x : 1 - Math.pow(-2 * x + 2, 3) / 2;
            case INQUAD -> x * x;
            case OUTQUAD -> 1 - (1 - x) * (1 - x);
            case INOUTQUAD -> x < 0.5 ? 2 * x * x : 1 - Math.pow(-2 * x + 2, 2) / 2;
            case INQUART -> Math.pow(x, 4);
            case OUTQUART -> 1 - Math.pow(1 - x, 4);
            case INOUTQUART -> x < 0.5 ? 8 * Math.pow(x, 4) : 1 - Math.pow(-2 * x + 2, 4) / 2;
            case INQUINT -> Math.pow(x, 5);
            case OUTQUINT -> 1 - Math.pow(1 - x, 5);
            case INOUTQUINT -> x < 0.5 ? 16 * Math.pow(x, 5) : 1 - Math.pow(-2 * x + 2, 5) / 2;
            case INEXPO -> x == 0 ? 0 : Math.pow(2, 10 * x - 10);
            case OUTEXPO -> x == 1 ? 1 : 1 - Math.pow(2, -10 * x);
            case INOUTEXPO -> x == 0 ? 0 : x == 1 ? 1 : x < 0.5 ? Math.pow(2, 20 * x - 10) / 2 : (2 - Math.pow(2, -20 * x + 10)) / 2;
            case INCIRC -> 1 - Math.sqrt(1 - x * x);
            case OUTCIRC -> Math.sqrt(1 - (x - 1) * (x - 1));
            case INOUTCIRC -> x < 0.5 ? (1 - Math.sqrt(1 - 4 * x * x)) / 2 : (Math.sqrt(1 - Math.pow(-2 * x + 2, 2)) + 1) / 2;
        };
        return (float) r;
    }
}
