// Stand-in for the banner slider's adapter base (BannerSlider). Not the real library.
package ss.com.bannerslider.adapters

import ss.com.bannerslider.viewholder.ImageSlideViewHolder

abstract class SliderAdapter {
    abstract fun getItemCount(): Int

    abstract fun onBindImageSlide(position: Int, imageSlideViewHolder: ImageSlideViewHolder?)
}
