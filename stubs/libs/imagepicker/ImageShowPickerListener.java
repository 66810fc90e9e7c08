// Stand-in for the imagepicker grid's tap listener (imagepicker.ImageShowPickerListener).
package imagepicker;

import java.util.List;

public interface ImageShowPickerListener {
    void addOnClickListener(int remainNum);

    void picOnClickListener(List<? extends ImageShowPickerBean> list, int position, int remainNum);

    void delOnClickListener(int position, int remainNum);
}
