package io.velrolin.adgridsdk

interface IVelroLinSDK {
    /**
     * Entry point for showing banners. VelroLinSDK throws here until initialize has run.
     */
    val adManagerOriginalApiSupport: IAdApi
}
