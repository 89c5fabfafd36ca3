package com.aws.android.app.api.tou;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The current legal documents (terms of use and privacy policy): their address, version and
 * whether the app must show them again. A failed fetch is told by errorMessage and statusCode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TouResponse extends Data {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LegalDocument {
        @Nullable
        @JsonProperty("url")
        public String url;

        @Nullable
        @JsonProperty("version")
        public String version;

        @JsonProperty("display")
        public boolean display;

        LegalDocument copy() {
            LegalDocument copy = new LegalDocument();
            copy.url = url;
            copy.version = version;
            copy.display = display;
            return copy;
        }
    }

    @Nullable
    @JsonProperty("e")
    public String errorMessage;

    @JsonProperty("c")
    public int statusCode = 200;

    @Nullable
    @JsonProperty("tou")
    public LegalDocument termsOfUse;

    @Nullable
    @JsonProperty("pp")
    public LegalDocument privacyPolicy;

    @Nullable
    public LegalDocument getTermsOfUse() {
        return termsOfUse;
    }

    @Nullable
    public LegalDocument getPrivacyPolicy() {
        return privacyPolicy;
    }

    @Nullable
    public String getTouUrl() {
        return termsOfUse == null ? null : termsOfUse.url;
    }

    @Nullable
    public String getTouVersion() {
        return termsOfUse == null ? null : termsOfUse.version;
    }

    public boolean getShouldDisplayTou() {
        return termsOfUse != null && termsOfUse.display;
    }

    @Nullable
    public String getPrivacyPolicyUrl() {
        return privacyPolicy == null ? null : privacyPolicy.url;
    }

    @Nullable
    public String getPrivacyPolicyVersion() {
        return privacyPolicy == null ? null : privacyPolicy.version;
    }

    public boolean getShouldDisplayPp() {
        return privacyPolicy != null && privacyPolicy.display;
    }

    @Override
    public Data copy() {
        TouResponse copy = new TouResponse();
        copy.errorMessage = errorMessage;
        copy.statusCode = statusCode;
        copy.termsOfUse = termsOfUse == null ? null : termsOfUse.copy();
        copy.privacyPolicy = privacyPolicy == null ? null : privacyPolicy.copy();
        return copy;
    }

    @Override
    public int hashCode() {
        return TouResponse.class.getSimpleName().hashCode();
    }

    @Override
    public String toString() {
        return "TouResponse{tou=" + getTouVersion() + " " + getTouUrl() + ", pp=" + getPrivacyPolicyVersion()
                + " " + getPrivacyPolicyUrl() + ", error=" + errorMessage + ", status=" + statusCode + '}';
    }
}
