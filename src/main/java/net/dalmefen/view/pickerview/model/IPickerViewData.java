package net.dalmefen.view.pickerview.model;

/** An item that tells the option picker the text to show for it (other items show toString()). */
public interface IPickerViewData {
    String getPickerViewText();
}
