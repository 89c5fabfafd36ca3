/*
 * Converts Java objects to protobuf bytes by way of JSON. toProto serialises the object with Gson,
 * picks a message class by a string key and passes the JSON to parseJson, which builds that
 * message reflectively. Failures in either step are logged and come back as a null return rather
 * than an exception.
 */
package com.selrator.coreEngine.proto;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.json.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
* Class: ProtoUtil
* class to handle all the JSON to Proto conversions (Generics)
*/

public class ProtoUtil {

    /**
     * Generated message classes expose a static newBuilder(), so it is found by reflection and
     * invoked with a null receiver. The JSON is merged into the builder, and fields the message
     * does not know are skipped instead of failing the parse.
     */
    public static  <T extends Message> T parseJson(String json, Class<T> protoClass) {
        try {
            Method newBuilder = protoClass.getMethod("newBuilder");
            Message.Builder builder = (Message.Builder) newBuilder.invoke(null);
            JsonFormat.parser().ignoringUnknownFields().merge(json, builder);
            // The cast is unchecked, because the builder is only typed as Message.Builder. Any
            // reflection or parse error listed in the catch is logged and gives null instead.
            return (T)builder.build();
        } catch (IllegalAccessException | IllegalArgumentException
                | InvocationTargetException | InvalidProtocolBufferException | NoSuchMethodException | SecurityException e) {
            Logger2.logEntry(true, "P_UTIL", "protoFormatter", "Exception   - " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * The generated message classes are looked up by name: HFDATA is not in this build and
     * RealTime stays out of it (see README), so without them the conversion fails and toProto
     * returns null.
     */
    private static Class<? extends Message> messageClass(String name) throws ClassNotFoundException {
        return Class.forName(name).asSubclass(Message.class);
    }

    public static byte[] toProto(Object objToBeSerialised, String objectName) {

        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new JsonUtils.AnnotationExclusionStrategy(null, JsonUtils.Exposed.class)).create();

            // If objectName matches neither case, this empty array is returned, so the caller gets
            // zero bytes and not null. A null objectName throws in the switch, and the catch turns
            // that into a null return.
            byte[] proto = new byte[0];


            switch (objectName) {

                case "HFD":
                    // If parseJson returns null, toByteArray throws here, and the outer catch
                    // makes toProto return null.
                    proto = ProtoUtil.parseJson(gson.toJson(objToBeSerialised), messageClass("com.selrator.protobuf.HFDATA$HIGHFREQDATA")).toByteArray();
                    Logger2.logWithTagAndDetail("P_UTIL", "convertToProto", "PARSER Proto Output for HFD size" + proto.length);

                    break;

                case "RealTimeGPS":
                    proto = ProtoUtil.parseJson(gson.toJson(objToBeSerialised), messageClass("com.selrator.protobuf.RealTime$REALTIMEGPS")).toByteArray();
                    Logger2.logWithTagAndDetail("P_UTIL", "convertToProto", "PARSER Proto Output  " + proto.length);

                    break;
            }

            return proto;

        } catch (Exception e) {
            Logger2.logEntry(true, "P_UTIL", "convertToProto", "Exception   - " + e.getLocalizedMessage());
        }
        return null;
    }
}
