// Stand-in for SafeJobIntentService, the JobIntentService subclass that apps place in
// androidx.core.app (no served library holds it): dequeueWork survives the SecurityException that
// the system throws when a work item was already completed, and the service then stops.
package androidx.core.app;

public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
