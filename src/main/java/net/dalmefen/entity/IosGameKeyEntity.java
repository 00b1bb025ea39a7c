package net.dalmefen.entity;

import java.util.List;

/**
 * A key of a keyboard layout made on iOS, as the server stores it; GameKeyEntity turns it into an
 * Android key. The iOS flags (isHold, isShowTitle, ...) are numbers: 1 on, 0 off.
 */
public class IosGameKeyEntity {
    public Integer version;
    public Integer type;
    public Integer keyCode;
    public String keyName;
    public String keyAlias;
    public Integer rockerType;
    public Integer dpadRockerType;
    public Float translationX;
    public Float translationY;
    public Float width;
    public Float height;
    public Integer scaleLevel;
    public Integer zoneIndex;
    public Integer mouseSpeed;
    public Float sensitivity;
    public Integer directionNum;
    public Integer unfoldType;
    public List<SubKey> keyArr;
    public Integer isLongPressed;
    public Integer isShowTitle;
    public Integer isHold;
    public Integer isCircleView;
    public Integer isMouseMove;
    public Integer isTap;
    public Integer isAuto;

    public Integer isLongPressed() {
        return isLongPressed;
    }

    public Integer isShowTitle() {
        return isShowTitle;
    }

    public Integer isHold() {
        return isHold;
    }

    public Integer isMouseMove() {
        return isMouseMove;
    }

    public Integer isTap() {
        return isTap;
    }

    public Integer isAuto() {
        return isAuto;
    }

    /** A key of a shortcut or menu key. */
    public static class SubKey {
        public Integer keyCode;
        public String title;
        public String subName;
    }
}
