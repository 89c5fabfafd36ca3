/*
 * Class with no fields or methods; it adds nothing beyond Object.
 */
package com.aws.me.lib.device;

public class GraphicsAdaptor {
}
