/*
 * Checks that a stub class can still be created and asked for its presence answer, and prepares
 * the messages to show when that check fails. The output method puts the same failure text into
 * two output targets. One is a console log string stored in a Bundle. The other is built by the
 * inherited helper from the integration type read out of the input Bundle. The run method asks the
 * stub once and makes one of two calls on the supplied results object depending on the answer.
 */
package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.testing.VerificationTest;
import com.cyratra.android.integration_verifier.testing.output_connector.VerificationOutputTarget;
import com.cyratra.android.integration_verifier.testing.output_connector.VerificationOutputTargets;
import com.cyratra.android.integration_verifier.testing.tests.proguard_stub.ProguardVerificationStub;
import com.cyratra.android.integration_verifier.utility.IntegrationTypeNameParser;

public class ProguardVerificationTest extends VerificationTest {
    //region Constructor
    public ProguardVerificationTest(int testId, boolean isOptional) {
        super(testId, isOptional);
    }
    //endregion

    //region Public
    @Override
    public VerificationOutputTargets a(Bundle bundle) {
        // Targets are added in order: the console entry first, then the one built from the
        // integration type.
        VerificationOutputTargets verificationOutputTargets = new VerificationOutputTargets();

        Bundle consoleOutputBundle = new Bundle();
        consoleOutputBundle.putString("consoleOutput_key_log_error_string", "ProguardVerificationTest | Class ProguardVerificationStub not found post obfuscation. Did you use the latest Taboola Proguard instructions?");
        verificationOutputTargets.a(new VerificationOutputTarget(2, consoleOutputBundle));

        // getInt returns 0 when the integration type key is missing, so the parser receives 0
        // rather than an error being raised.
        verificationOutputTargets.a(new VerificationOutputTarget(3,
                a(IntegrationTypeNameParser.a(bundle.getInt("integration_verifier_key_integrationType")),
                        "ProguardVerification",
                        "ProguardVerificationTest | Class ProguardVerificationStub not found post obfuscation. Did you use the latest Taboola Proguard instructions?")));

        return verificationOutputTargets;
    }

    @Override
    public void a(Context applicationContext, Bundle testArgs, TestResults results) {
        // A false answer ends the run after the no-argument results call, so the call carrying b()
        // happens only when the stub reports present.
        if (!isStubPresent()) {
            results.a();
            return;
        }
        results.a(b());
    }
    //endregion

    //region Private
    private boolean isStubPresent() {
        // A new stub is built on every check, and the answer comes entirely from its own method.
        ProguardVerificationStub stub = new ProguardVerificationStub();
        return stub.a();
    }
    //endregion
}
