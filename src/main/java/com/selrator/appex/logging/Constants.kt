/*
 * Defines the fixed dot-separated names used for logged events and for the data keys recorded with
 * them, composing each name from a small set of private segment constants. The segments at the top
 * hold the shared words. EventType groups the names of things that happened by area, and Data
 * groups the keys for values attached to those events. Every public value is a compile-time
 * constant built through string templates, so editing a segment renames every name that uses it.
 * There is no state or call order; callers read the nested objects directly.
 */
package com.selrator.appex.logging

object Constants {

    /**
     * These segments are private to Constants, yet the nested objects below can use them because
     * Kotlin lets nested declarations read private members of the enclosing object; outside code
     * sees only the composed names.
     */
    private const val LOGGING = "logging"
    private const val OPT = "opt"
    private const val NOTIFICATION = "notification"
    /**
     * The text here is "http", so every networking name starts with "http.", for example
     * EXECUTE_NETWORK_REQUEST_FAILED resolves to "http.request.failed".
     */
    private const val NETWORK = "http"
    private const val DRIVING_ENGINE = "driving_engine"
    private const val DEVICE = "device"
    private const val SESSION = "session"
    /**
     * This segment already contains a dot, so names built on it gain an extra level:
     * SESSION_REFRESH_ATTEMPT becomes "session.refresh.attempt".
     */
    private const val SESSION_REFRESH = "session.refresh"
    private const val USER_INTEL = "user_intel"
    private const val TRIP_INTEL = "trip_intel"
    private const val SCORE = "score"
    private const val SIMPLE_SCORE = "simple_score"

    private const val START = "start"
    private const val ATTEMPT = "attempt"
    private const val RESPONSE = "response"
    private const val REQUEST = "request"
    private const val ENDPOINT = "endpoint"
    private const val DELAY = "delay"
    /**
     * The emitted words are "completed" and, for FAILURE below, "failed", which differ from the
     * constant names; search stored logs by the text, not the identifier.
     */
    private const val COMPLETE = "completed"
    /**
     * OPT_IN and OPT_OUT are templates over OPT, giving "opt.in" and "opt.out"; Kotlin accepts
     * them as const because every part is itself a compile-time constant.
     */
    private const val OPT_IN = "$OPT.in"
    private const val OPT_OUT = "$OPT.out"

    private const val SUCCESS = "success"
    private const val FAILURE = "failed"
    private const val NEW = "new"
    private const val UNENROLLMENT = "unenrollment"
    private const val ENROLLMENT = "enrollment"
    private const val DATA_SALE = "data_sale"
    /**
     * EMPTY is appended after a failure word, giving "http.request.failed.empty".
     */
    private const val EMPTY = "empty"
    private const val SHUTDOWN = "shutdown"

    // Register new events
    object EventType {

        object Logging {
            /**
             * Logging names all start with "logging."; LOGGING_OPT_IN resolves to "logging.opt.in"
             * and LOGGING_NEW_SESSION to "logging.session.new".
             */
            const val LOGGING_INITIALIZED = "$LOGGING.init"
            const val LOGGING_NEW_SESSION = "$LOGGING.$SESSION.$NEW"
            const val LOGGING_OPT_IN = "$LOGGING.$OPT_IN"
            const val LOGGING_OPT_OUT = "$LOGGING.$OPT_OUT"
            const val LOGGING_END_SESSION = "$LOGGING.$SESSION.end"
            const val LOGGING_SHUTDOWN = "$LOGGING.$SHUTDOWN"
        }

        object Setup {
            /**
             * Setup names are plain literals rather than templates, so changes to the private
             * segments leave them untouched.
             */
            const val SETUP_PROCESS_VALIDATION = "setup.process.running_on_process_other_than_main"
            const val SETUP_THREAD_VALIDATION = "setup.thread.running_on_thread_other_than_main"
            const val SETUP_INIT_FAILED_LACKING_PERMISSIONS =
                "setup.init.failed.missing_permissions"
            const val SETUP_INIT_ALREADY_INIT = "setup.init.already_init"

            const val SETUP_RESET = "setup.reset"
        }

        object Networking {
            /**
             * This resolves to "http.request", the same text as Data.Networking.NETWORK_REQUEST,
             * so matching on the string value alone cannot tell the event name from the data key.
             */
            const val EXECUTE_NETWORK_REQUEST = "$NETWORK.$REQUEST"
            const val EXECUTE_NETWORK_REQUEST_SUCCEEDED = "$NETWORK.$REQUEST.$SUCCESS"
            const val EXECUTE_NETWORK_REQUEST_FAILED = "$NETWORK.$REQUEST.$FAILURE"
            const val EXECUTE_NETWORK_REQUEST_FAILED_NO_BODY = "$NETWORK.$REQUEST.$FAILURE.$EMPTY"
        }

        object Device {
            /**
             * Resolves to "device.session.new", which differs from LOGGING_NEW_SESSION only in its
             * first segment.
             */
            const val DEVICE_NEW_SESSION = "$DEVICE.$SESSION.$NEW"
        }

        object Registration {
            /**
             * These shutdown names carry no area prefix ("shutdown.attempt", "shutdown.success"),
             * unlike Logging.LOGGING_SHUTDOWN, which is "logging.shutdown".
             */
            const val SHUTDOWN_ATTEMPT = "$SHUTDOWN.$ATTEMPT"
            const val SHUTDOWN_SUCCESS = "$SHUTDOWN.$SUCCESS"

            const val ENROLL_DEVICE_ATTEMPT = "$ENROLLMENT.$ATTEMPT"
            const val ENROLL_DEVICE_FAILED = "$ENROLLMENT.$FAILURE"
            const val ENROLL_DEVICE_SUCCESS = "$ENROLLMENT.$SUCCESS"

            const val UNENROLL_DEVICE_ATTEMPT = "$UNENROLLMENT.$ATTEMPT"
            const val UNENROLL_DEVICE_SUCCESS = "$UNENROLLMENT.$SUCCESS"
            const val UNENROLL_DEVICE_FAILURE = "$UNENROLLMENT.$FAILURE"

            /**
             * The braces are needed because without them the template would read DATA_SALE_ as one
             * identifier; the result is "data_sale_opt.out". It is private, so only the three
             * names below use it, such as "data_sale_opt.out.attempt".
             */
            private const val DATA_SALE_OPT_OUT = "${DATA_SALE}_$OPT_OUT"
            const val DATA_SALE_OPT_OUT_ATTEMPT = "$DATA_SALE_OPT_OUT.$ATTEMPT"
            const val DATA_SALE_OPT_OUT_SUCCESS = "$DATA_SALE_OPT_OUT.$SUCCESS"
            const val DATA_SALE_OPT_OUT_FAILURE = "$DATA_SALE_OPT_OUT.$FAILURE"

            const val SESSION_REFRESH_ATTEMPT = "$SESSION_REFRESH.$ATTEMPT"
            const val SESSION_REFRESH_DELAY = "$SESSION_REFRESH.$DELAY"
            /**
             * Resolves to "session.refresh.retry", a literal word rather than a segment, next to
             * "session.refresh.delay" above.
             */
            const val SESSION_REFRESH_RETRY_REQUEST = "$SESSION_REFRESH.retry"
            const val SESSION_REFRESH_COMPLETED = "$SESSION_REFRESH.$COMPLETE"
            const val SESSION_REFRESH_SUCCESSFUL = "$SESSION_REFRESH.$SUCCESS"
            const val SESSION_REFRESH_FAILED = "$SESSION_REFRESH.$FAILURE"

            /**
             * Resolves to "opt.out.attempt", with no area prefix, unlike the data-sale names built
             * on the same OPT_OUT.
             */
            const val OPT_OUT_ATTEMPT = "$OPT_OUT.$ATTEMPT"
            const val OPT_OUT_SUCCESS = "$OPT_OUT.$SUCCESS"
        }

        object DrivingEngine {
            /**
             * Start names resolve to "driving_engine.start.attempt", ".success" and ".failed".
             */
            const val DRIVING_ENGINE_START_ATTEMPT = "$DRIVING_ENGINE.$START.$ATTEMPT"
            const val DRIVING_ENGINE_START_SUCCESS = "$DRIVING_ENGINE.$START.$SUCCESS"
            const val DRIVING_ENGINE_START_FAILURE = "$DRIVING_ENGINE.$START.$FAILURE"

            const val DRIVING_ENGINE_AD_ID_UPDATE_SUCCESS = "$DRIVING_ENGINE.ad_id.update.$SUCCESS"
            const val DRIVING_ENGINE_AD_ID_UPDATE_FAILURE = "$DRIVING_ENGINE.ad_id.update.$FAILURE"

            const val DRIVING_ENGINE_MANUAL_TRIP_STOP = "$DRIVING_ENGINE.trip.stop.manual"
            const val DRIVING_ENGINE_REQUEST_MOCK_TRIP = "$DRIVING_ENGINE.mock_trip.request"

            const val DRIVING_ENGINE_NOTIFICATION_TRIP_RECORDING = "$DRIVING_ENGINE.$NOTIFICATION.displayed.trip_recording"
            const val DRIVING_ENGINE_NOTIFICATION_TRIP_DETECTION = "$DRIVING_ENGINE.$NOTIFICATION.displayed.trip_detection"

            /**
             * Every name from here to the end of this object starts with "driving_engine.event.",
             * so that prefix selects engine callbacks apart from the start, ad id, notification
             * and mock-trip names.
             */
            const val DRIVING_ENGINE_EVENT_TRIP_START = "$DRIVING_ENGINE.event.trip_start"
            const val DRIVING_ENGINE_EVENT_TRIP_STOP = "$DRIVING_ENGINE.event.trip_stop"
            const val DRIVING_ENGINE_EVENT_TRIP_RESUME = "$DRIVING_ENGINE.event.trip_resume"
            const val DRIVING_ENGINE_EVENT_TRIP_SAVE = "$DRIVING_ENGINE.event.trip_save"

            const val DRIVING_ENGINE_EVENT_COLLISION = "$DRIVING_ENGINE.event.collision"
            const val DRIVING_ENGINE_EVENT_SPEEDING = "$DRIVING_ENGINE.event.speeding.detected"
            const val DRIVING_ENGINE_EVENT_SPEEDING_START = "$DRIVING_ENGINE.event.speeding.start"
            const val DRIVING_ENGINE_EVENT_SPEEDING_STOP = "$DRIVING_ENGINE.event.speeding.stop"
            const val DRIVING_ENGINE_EVENT_BRAKING = "$DRIVING_ENGINE.event.braking"
            const val DRIVING_ENGINE_EVENT_ACCELERATION = "$DRIVING_ENGINE.event.acceleration"

            const val DRIVING_ENGINE_EVENT_PHONE_MOVEMENT = "$DRIVING_ENGINE.event.phone.movement"
            const val DRIVING_ENGINE_EVENT_PHONE_USAGE = "$DRIVING_ENGINE.event.phone.usage"

            const val DRIVING_ENGINE_EVENT_PHONE_UNLOCK = "$DRIVING_ENGINE.event.phone.unlock"
            const val DRIVING_ENGINE_EVENT_PHONE_LOCK = "$DRIVING_ENGINE.event.phone.lock"

            /**
             * Incoming call names resolve under "driving_engine.event.call.incoming.", while the
             * outgoing ones below resolve to "driving_engine.event.outgoing.placed" and
             * ".disconnect" with no "call" segment, so a filter on "driving_engine.event.call."
             * matches only incoming calls.
             */
            const val DRIVING_ENGINE_EVENT_PHONE_CALL_INCOMING_CONNECT = "$DRIVING_ENGINE.event.call.incoming.connect"
            const val DRIVING_ENGINE_EVENT_PHONE_CALL_INCOMING_DISCONNECT =
                "$DRIVING_ENGINE.event.call.incoming.disconnect"
            const val DRIVING_ENGINE_EVENT_PHONE_CALL_OUTGOING_PLACED =
                "$DRIVING_ENGINE.event.outgoing.placed"
            const val DRIVING_ENGINE_EVENT_PHONE_CALL_OUTGOING_DISCONNECT =
                "$DRIVING_ENGINE.event.outgoing.disconnect"

            const val DRIVING_ENGINE_EVENT_TRIP_INVALID = "$DRIVING_ENGINE.event.trip_invalid"
            const val DRIVING_ENGINE_EVENT_TRIP_INTERRUPTED_TRIP_FOUND =
                "$DRIVING_ENGINE.event.interrupted_trip_found"

            const val DRIVING_ENGINE_EVENT_ERROR = "$DRIVING_ENGINE.event.error"

            const val DRIVING_ENGINE_EVENT_GPS_ACCURACY_CHANGE = "$DRIVING_ENGINE.event.gps_accuracy_change"
            const val DRIVING_ENGINE_EVENT_REQUEST_META_DATA = "$DRIVING_ENGINE.event.meta_data_request"
        }

        object UserIntelligence {
            /**
             * The literal words "attempt" and "success" equal the segment text, so these resolve
             * to "user_intel.query.user_behavior.attempt", ".success" and ".failed".
             */
            const val USER_INTEL_QUERY_USER_BEHAVIOR_ATTEMPT = "$USER_INTEL.query.user_behavior.attempt"
            const val USER_INTEL_QUERY_USER_BEHAVIOR_SUCCESS = "$USER_INTEL.query.user_behavior.success"
            const val USER_INTEL_QUERY_USER_BEHAVIOR_FAILURE = "$USER_INTEL.query.user_behavior.$FAILURE"
        }

        object TripIntelligence {
            const val TRIP_INTEL_QUERY_TRIPS_ATTEMPT = "$TRIP_INTEL.query.trips.attempt"
            const val TRIP_INTEL_QUERY_TRIPS_SUCCESS = "$TRIP_INTEL.query.trips.success"
            const val TRIP_INTEL_QUERY_TRIPS_FAILURE = "$TRIP_INTEL.query.trips.$FAILURE"

            const val TRIP_INTEL_QUERY_TRIP_DETAIL_ATTEMPT = "$TRIP_INTEL.query.trip_detail.attempt"
            const val TRIP_INTEL_QUERY_TRIP_DETAIL_SUCCESS = "$TRIP_INTEL.query.trip_detail.success"
            const val TRIP_INTEL_QUERY_TRIP_DETAIL_FAILURE = "$TRIP_INTEL.query.trip_detail.$FAILURE"

            const val TRIP_INTEL_UPDATE_TRIP_ATTEMPT = "$TRIP_INTEL.update.trip.$ATTEMPT"
            const val TRIP_INTEL_UPDATE_TRIP_SUCCESS = "$TRIP_INTEL.update.trip.$SUCCESS"
            const val TRIP_INTEL_UPDATE_TRIP_FAILURE = "$TRIP_INTEL.update.trip.$FAILURE"

            const val TRIP_INTEL_FETCH_TRIP_GEOPOINTS_ATTEMPT = "$TRIP_INTEL.fetch.geopoints.attempt"
            const val TRIP_INTEL_FETCH_TRIP_GEOPOINTS_SUCCESS = "$TRIP_INTEL.fetch.geopoints.success"
            const val TRIP_INTEL_FETCH_TRIP_GEOPOINTS_FAILURE = "$TRIP_INTEL.fetch.geopoints.$FAILURE"

            /**
             * Only attempt and success names exist for fetching all trips:
             * "trip_intel.fetch.all_trips.attempt" and ".success".
             */
            const val TRIP_INTEL_FETCH_ALL_TRIPS_ATTEMPT = "$TRIP_INTEL.fetch.all_trips.attempt"
            const val TRIP_INTEL_FETCH_ALL_TRIPS_SUCCESS = "$TRIP_INTEL.fetch.all_trips.success"
        }

        object DrivingScore {
            /**
             * Resolves to "score.query.simple_score.attempt"; the SCORE_QUERY_SCORE names repeat
             * the segment, as in "score.query.score.attempt".
             */
            const val SCORE_QUERY_SIMPLE_SCORE_ATTEMPT = "$SCORE.query.$SIMPLE_SCORE.$ATTEMPT"
            const val SCORE_QUERY_SIMPLE_SCORE_SUCCESS = "$SCORE.query.$SIMPLE_SCORE.$SUCCESS"
            /**
             * This extends the success name, "score.query.simple_score.success.no_data", so a
             * prefix match on the plain success name also catches it.
             */
            const val SCORE_QUERY_SIMPLE_SCORE_SUCCESS_NO_DATA =
                "$SCORE.query.$SIMPLE_SCORE.$SUCCESS.no_data"
            const val SCORE_QUERY_SIMPLE_SCORE_FAILURE = "$SCORE.query.$SIMPLE_SCORE.$FAILURE"

            const val SCORE_QUERY_SCORE_ATTEMPT = "$SCORE.query.$SCORE.$ATTEMPT"
            const val SCORE_QUERY_SCORE_SUCCESS = "$SCORE.query.$SCORE.$SUCCESS"
            const val SCORE_QUERY_SCORE_SUCCESS_NO_DATA = "$SCORE.query.$SCORE.$SUCCESS.no_data"
            const val SCORE_QUERY_SCORE_FAILURE = "$SCORE.query.$SCORE.$FAILURE"
        }
    }

    object Data {
        object Networking {
            /**
             * Data keys here resolve to "http.request", "http.response" and "http.endpoint.class".
             */
            const val NETWORK_REQUEST = "$NETWORK.$REQUEST"

            const val NETWORK_RESPONSE = "$NETWORK.$RESPONSE"

            const val NETWORK_ENDPOINT_CLASS = "$NETWORK.$ENDPOINT.class"
        }

        object Registration {
            /**
             * Resolves to "session.refresh.delay_counter", while SESSION_INSTANCE uses the bare
             * segment and resolves to "session.instance".
             */
            const val SESSION_REFRESH_DELAY_COUNT = "$SESSION_REFRESH.delay_counter"
            const val SESSION_INSTANCE = "$SESSION.instance"
            const val SESSION_REFRESH_UPDATED_REQUEST = "$SESSION_REFRESH.$REQUEST.updated"
            const val SESSION_REFRESH_RESPONSE = "$SESSION_REFRESH.$RESPONSE"
            const val SESSION_REFRESH_ERROR_MESSAGE = "$SESSION_REFRESH.error"
        }

        object DrivingEngine {
            /**
             * This key is "driving_engine.error", distinct from the event name
             * "driving_engine.event.error".
             */
            const val DRIVING_ENGINE_ERROR = "$DRIVING_ENGINE.error"
            const val DRIVING_ENGINE_DRIVING_EVENT = "$DRIVING_ENGINE.driving_event"
            const val DRIVING_ENGINE_TRIP_ID_RAW = "$DRIVING_ENGINE.trip_id_raw"
            const val DRIVING_ENGINE_TRIP_INFO = "$DRIVING_ENGINE.trip_info"
            const val DRIVING_ENGINE_GPS_LEVEL = "$DRIVING_ENGINE.gps_level"
            /**
             * Resolves to "driving_engine.failed.reason", with no "start" segment even though it
             * pairs with the start failure event.
             */
            const val DRIVING_ENGINE_START_FAILED_REASON = "$DRIVING_ENGINE.$FAILURE.reason"
            const val DRIVING_ENGINE_MOCK_TRIP_PATH = "$DRIVING_ENGINE.mock_trip.file_path"
            const val DRIVING_ENGINE_MOCK_TRIP_CADENCE = "$DRIVING_ENGINE.mock_trip.cadence"
            const val DRIVING_ENGINE_MOCK_TRIP_FAST = "$DRIVING_ENGINE.mock_trip.fast_mock"
        }

        object UserIntelligence {
            const val USER_INTEL_QUERY_USER_BEHAVIOR_REQUEST_PARAM = "$USER_INTEL.query.user_behavior.params"
            /**
             * Failure-reason keys append ".reason" to the matching failure event name:
             * "user_intel.query.user_behavior.failed.reason".
             */
            const val USER_INTEL_QUERY_USER_BEHAVIOR_FAILURE_REASON = "$USER_INTEL.query.user_behavior.$FAILURE.reason"
        }

        object TripIntel {
            /**
             * Parameter keys insert "param" before the parameter:
             * "trip_intel.query.trips.param.page", ".since" and ".until".
             */
            const val TRIP_INTEL_QUERY_TRIPS_PARAM_PAGE = "$TRIP_INTEL.query.trips.param.page"
            const val TRIP_INTEL_QUERY_TRIPS_PARAM_SINCE = "$TRIP_INTEL.query.trips.param.since"
            const val TRIP_INTEL_QUERY_TRIPS_PARAM_UNTIL = "$TRIP_INTEL.query.trips.param.until"
            const val TRIP_INTEL_QUERY_TRIPS_FAILURE_REASON = "$TRIP_INTEL.query.trips.$FAILURE.reason"

            const val TRIP_INTEL_QUERY_TRIP_DETAIL_PARAM_TRIP_ID = "$TRIP_INTEL.query.trip_detail.param.trip_id"
            const val TRIP_INTEL_QUERY_TRIP_DETAIL_FAILURE_REASON =
                "$TRIP_INTEL.query.trip_detail.$FAILURE.reason"

            /**
             * Resolves to "trip_intel.update.trip.properties", with no "param" segment, unlike the
             * query keys above.
             */
            const val TRIP_INTEL_UPDATE_TRIP_PARAM_PROPS = "$TRIP_INTEL.update.trip.properties"
            const val TRIP_INTEL_UPDATE_TRIP_FAILURE_REASON = "$TRIP_INTEL.update.trip.$FAILURE.reason"

            /**
             * These keys use "fetch.trip.geopoints" while the event names use "fetch.geopoints",
             * so the reason key "trip_intel.fetch.trip.geopoints.failed.reason" is not the failure
             * event name plus ".reason".
             */
            const val TRIP_INTEL_FETCH_TRIP_GEOPOINTS_PARAM_TRIP_ID =
                "$TRIP_INTEL.fetch.trip.geopoints.param.trip_id"
            const val TRIP_INTEL_FETCH_TRIP_GEOPOINTS_FAILURE_REASON =
                "$TRIP_INTEL.fetch.trip.geopoints.$FAILURE.reason"

        }

        object DrivingScore {
            /**
             * Resolves to "score.query.simple_score.failed.reason", and the key below to
             * "score.query.score.failed.reason".
             */
            const val SCORE_QUERY_SIMPLE_SCORE_FAILURE_REASON = "$SCORE.query.$SIMPLE_SCORE.$FAILURE.reason"
            const val SCORE_QUERY_SCORE_FAILURE_REASON = "$SCORE.query.$SCORE.$FAILURE.reason"
        }
    }
}
