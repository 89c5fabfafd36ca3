/*
 * Subclass of ProvisioningData that adds nothing, so it starts from the same defaults.
 */
package com.galrator.sdk.locationsdk.provisioning;

public class OverrideProvisioningData extends ProvisioningData {
  public OverrideProvisioningData() {
    super();
  }
}
