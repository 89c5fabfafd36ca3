package com.kochava.base.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.lang.ref.WeakReference;

/**
 * Broadcast Receiver for Location Intents.
 */
public final class LocationReceiver
        extends BroadcastReceiver
        implements Runnable
{

    //  ****************************************//
    //  ********** Private Variables **********//
    //  ************************************//

    /**
     * The receiver task.
     */
    private final ReceiverTask receiverTask;

    /**
     * The timeout handler.
     */
    private final Handler timeoutHandler;

    /**
     * The broadcast result after a message has been received.
     */
    BroadcastReceiver.PendingResult pendingResult = null;


    //  *******************************************//
    //  ********** Constructor(s) / Setup **********//
    //  ***********************************************//

    /**
     * Instantiates a new Location receiver.
     */
    public LocationReceiver()
    {
        //  Construct.
        receiverTask = new ReceiverTask( this );
        // The no-argument Handler binds to the looper of the constructing thread, the main thread
        // for a manifest receiver, so the timeout runs there.
        timeoutHandler = new Handler();
    }


    //  ***********************************//
    //  ********** Thread Tasks **********//
    //  *********************************//

    /**
     * Finish the receiving process.
     */
    private void completeTask()
    {
        // Shared by the task result and the timeout, so it may run twice; cancelling, removing
        // callbacks and the null check on the pending result keep the second run harmless.
        try
        {
            //  Log.
            LocationTracker.getInstance().log( 4, "LOR", "completeTask" );

            //  Kill the task.
            receiverTask.cancel( false );

            //  Stop the timeout.
            timeoutHandler.removeCallbacksAndMessages( null );

            //  Tell the run to finish.
            if( pendingResult != null )
            {
                pendingResult.finish();
                // Cleared so finish is never called twice on one PendingResult.
                pendingResult = null;
            }
        } catch( @NonNull final Throwable ignore )
        {
            //  Ignore.
        }
    }

    /**
     * Background Receiver Task.
     */
    static class ReceiverTask
            extends AsyncTask
    {
        /**
         * The broadcast receiver.
         */
        private final WeakReference<LocationReceiver> receiverReference;


        /**
         * Instantiates a new Receiver task.
         *
         * @param context the receiver
         */
        ReceiverTask( @NonNull final LocationReceiver context )
        {
            //  Get a reference for later.
            receiverReference = new WeakReference<>( context );
        }


        /**
         * Background process to process the receiver intent.
         *
         * @param params Input Parameters.
         *               <ol>
         *               <li>[0] {@link Context}: The application context.</li>
         *               <li>[1] {@link Intent}: The receiver intent to be processed.</li>
         *               </ol>
         * @return True to keep waiting until the timeout, false to finish receiving now.
         */
        @SuppressWarnings( "WeakerAccess" )
        @Nullable
        protected final Boolean processIntent( @NonNull @Size( min = 2 ) final Object... params )
        {
            // Stays false on any failure, which makes the caller finish receiving at once instead
            // of waiting for the timeout.
            boolean attemptFinish = false;

            try
            {
                //  Unpack parameters.
                Context applicationContext = (Context)params[0];
                // Parameters must be a Context then an Intent; a shorter array or wrong type lands
                // in the outer catch and returns false.
                Intent receiverIntent = (Intent)params[1];

                try
                {
                    //  Give intent to SDK for processing.
                    attemptFinish = LocationTracker.getInstance().onReceiveIntent( applicationContext, receiverIntent );
                } catch( @NonNull final Throwable t1 )
                {
                    //  Log.
                    LocationTracker.getInstance().log( 2, "LOR", "doInBackgroun", "Failure when processing received intent", t1 );
                }


            } catch( @NonNull final Throwable ignore )
            {
                //  Return a code of false.
            }

            //  Return the result.
            return attemptFinish;
        }


        /**
         * Conclusion of processing hander.
         *
         * @param attemptFinish False to finish receiving now, true to keep waiting until the timeout.
         */
        @SuppressWarnings( "WeakerAccess" )
        protected final void onProcessed( final Boolean attemptFinish )
        {
            //  Get a reference for during the receiver.
            final LocationReceiver receiver = receiverReference.get();

            //  Prepare for make call if necessary.
            if( ( receiver != null ) && ( !attemptFinish ) )
            {
                //  If we're safe to handle this here, do so.
                LocationTracker.getInstance().log( 4, "LOR", "onPostExecute", "Finished" );
                // Finishing early only when the SDK does not ask for more time; otherwise the 9000
                // ms timeout ends the broadcast.
                receiver.completeTask();
            }
            else
            {
                //  Otherwise let it sit for a while.
                LocationTracker.getInstance().log( 4, "LOR", "onPostExecute", "Using additional time" );
            }
        }

        //  *************************************//
        //  ********** Task Overrides **********//
        //  ***********************************//

        /**
         * Background processing method for AsyncTask parent class.
         *
         * @return The processing result.
         */
        @SuppressWarnings( { "RefusedBequest", "unchecked" } )
        @Nullable
        @Override
        protected final Object doInBackground( @NonNull @Size( min = 2 ) final Object[] params )
        {
            // Delegates so the typed logic stays apart from the raw AsyncTask signature.
            return processIntent( params );
        }

        /**
         * Post execute method for AsyncTask parent class.
         *
         * @param result The processing result.
         */
        @SuppressWarnings( { "RefusedBequest", "unchecked" } )
        @Override
        protected final void onPostExecute( @Nullable final Object result )
        {
            // The result is always a non-null Boolean from doInBackground.
            onProcessed( (Boolean)result );
        }
    }


    //  ***********************************************//
    //  ********** Broadcast Receiver Overrides **********//
    //  *********************************************//

    /**
     * When an intent comes in, it appears here.
     *
     * @param applicationContext The Context in which the receiver is running.
     * @param receiverIntent     The Intent being received.
     */
    @SuppressWarnings( "ReturnOfNull" )
    @Override
    public final void onReceive( @Nullable final Context applicationContext, @Nullable final Intent receiverIntent )
    {
        //  Validate parameters.
        if( ( applicationContext == null ) || ( receiverIntent == null ) )
        {
            //  Log.
            LocationTracker.getInstance().log( 2, "LOR", "onReceive", "Received invalid intent" );
            // Returns before goAsync, so the broadcast completes normally with nothing to finish.
            return;
        }

        //  Catch everything to avoid issues.
        try
        {
            //  Log.
            LocationTracker.getInstance().log( 5, "LOR", "onReceive", "Processing received intent" );

            //  Call an async to handle the processing.
            pendingResult = goAsync();
            // goAsync must come before the async work so the broadcast stays alive until completeTask() calls
            // finish; the same task object is reused, and an AsyncTask can execute only once, so a
            // second onReceive on this instance throws and is swallowed.
            receiverTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, applicationContext, receiverIntent );

            //  Set a timeout.
            timeoutHandler.postDelayed( this, 9000 );

        } catch( @NonNull final Throwable ignore )
        {
            //  Ignore.
        }
    }


    //  ***************************************//
    //  ********** Runnable Overrides **********//
    //  *************************************//

    /**
     * A means to time out if necessary.
     */
    @Override
    public final void run()
    {
        //  Complete the task.
        completeTask();
    }


}
