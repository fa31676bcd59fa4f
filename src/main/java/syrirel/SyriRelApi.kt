/*
 * Adds nothing over AdMobAdApi; subclasses still supply the IAdApi methods.
 */
package syrirel

import android.content.Context
import admob.AdMobAdApi
import io.velrolin.adgridsdk.VelroLinSDK

abstract class SyriRelApi(context: Context, velroLinSDK: VelroLinSDK): AdMobAdApi(context, velroLinSDK) {

}
