// Stand-in for the banner slider's slide holder (BannerSlider). Not the real library.
package ss.com.bannerslider.viewholder

import android.widget.ImageView

class ImageSlideViewHolder(@JvmField val imageView: ImageView)
