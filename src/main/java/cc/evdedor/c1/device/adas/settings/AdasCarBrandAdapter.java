/*
 * Binds a mixed list of car-brand entries into a RecyclerView. Each item's getItemType() picks
 * both the view type and the layout: 0 gives a letter header row, and any other value gives a
 * brand row with a logo and a name. The position lookup scans the same list to find a letter's
 * header.
 */
package cc.evdedor.c1.device.adas.settings;

import android.widget.ImageView;
import android.widget.TextView;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.widget.rv.EasyRvAdapter;
import cc.evdedor.base.widget.rv.RvViewHolder;
import cc.evdedor.c1.MyImageLoader;
import cc.evdedor.c1.R;

public class AdasCarBrandAdapter extends EasyRvAdapter<ICarBrandType> {
    private static final String TAG = "AdasCarBrandAdapter";

    @Override
    protected void bindData(RvViewHolder holder, int position, int viewType, ICarBrandType iCarBrandType) {
        // view type 0: first-character header, otherwise a brand row
        if (viewType == 0) {
            // This cast and the CarBrand cast below hold only while type 0 belongs to
            // CarBrandFirstCharacter and every other type belongs to CarBrand. Any other type-0
            // item would throw ClassCastException.
            CarBrandFirstCharacter firstCharacter = (CarBrandFirstCharacter) iCarBrandType;
            TextView tvFirstCharacter = holder.findViewById(R.id.tv_first_character);

            tvFirstCharacter.setText(firstCharacter.firstCharacter);
        } else {
            CarBrand brand = (CarBrand) iCarBrandType;
            ImageView ivBrand = holder.findViewById(R.id.iv_brand);
            TextView tvBrand = holder.findViewById(R.id.tv_car_brand);

            String brandLogo = "file:///android_asset/car/logo/"+ brand.id +".jpg";
            MyImageLoader.loadImage(brandLogo, ivBrand, 100, 100);

            tvBrand.setText(brand.brand);
        }
    }

    @Override
    protected int getItemViewType(ICarBrandType iCarBrandType, int position) {
        return iCarBrandType.getItemType();
    }

    @Override
    protected int getLayoutIdByViewType(int viewType) {
        return viewType == 0 ? R.layout.adapter_car_brand_first_character : R.layout.adapter_car_brand;
    }

    /**
     * Returns the index of the first header whose letter equals firstCharacter. It returns 0 for
     * an empty list or when no header matches, so an unknown letter maps to the top.
     * firstCharacter must be non-null.
     */
    public int getCarBrandFirstCharacterPositionByFirstCharacter(String firstCharacter) {
        if (ContainerUtil.isEmpty(mData)) {
            return 0;
        }

        for (int i = 0; i < mData.size(); i++) {
            ICarBrandType carBrandType = mData.get(i);
            if (!(carBrandType instanceof CarBrandFirstCharacter)) {
                continue;
            }

            if (firstCharacter.equals(((CarBrandFirstCharacter)carBrandType).firstCharacter)) {
                return i;
            }
        }

        return 0;
    }
}
