// playerAnimator stand-in: which arms and items an animation shows in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
    private boolean showRightArm;
    private boolean showLeftArm;
    private boolean showRightItem = true;
    private boolean showLeftItem = true;

    public FirstPersonConfiguration() {}

    public FirstPersonConfiguration(boolean showRightArm, boolean showLeftArm, boolean showRightItem, boolean showLeftItem) {
        this.showRightArm = showRightArm;
        this.showLeftArm = showLeftArm;
        this.showRightItem = showRightItem;
        this.showLeftItem = showLeftItem;
    }

    public boolean isShowRightArm() { return showRightArm; }
    public boolean isShowLeftArm() { return showLeftArm; }
    public boolean isShowRightItem() { return showRightItem; }
    public boolean isShowLeftItem() { return showLeftItem; }

    public FirstPersonConfiguration setShowRightArm(boolean value) { showRightArm = value; return this; }
    public FirstPersonConfiguration setShowLeftArm(boolean value) { showLeftArm = value; return this; }
    public FirstPersonConfiguration setShowRightItem(boolean value) { showRightItem = value; return this; }
    public FirstPersonConfiguration setShowLeftItem(boolean value) { showLeftItem = value; return this; }

    @Override
    public String toString() {
        return "FirstPersonConfiguration[rightArm=" + showRightArm + ", leftArm=" + showLeftArm
            + ", rightItem=" + showRightItem + ", leftItem=" + showLeftItem + "]";
    }
}
