package com.aws.android.react

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

//Necessary for registering React Native modules
class WBRNEventPublisherPackage : ReactPackage {

    /**
     * React Native calls this to find native modules; the location publisher is the only one
     * exposed.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = ArrayList<NativeModule>()

        //Modules to have access to in the application (implements NativeModule)
        modules.add(WBRNLocationChangeEventPublisher(reactContext))

        return modules
    }

    /**
     * No native views are provided, so the list is empty.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<out View, out ReactShadowNode<*>>> = mutableListOf()

}
