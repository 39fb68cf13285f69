/*
 * Gets one low-power location fix from the fused location provider and turns it into the distance
 * in whole meters to the nearest store. getLocation first connects a GoogleApiClient, reusing it
 * when it is already connected, then requests a single location update. getDistanceToNextStore
 * chains calculateDistance onto that fix, and the store lookup runs in a background task. The
 * connection and location callbacks complete Bolts TaskCompletionSources, so callers only deal
 * with Tasks. The client lives in a field shared by all calls on one instance.
 */
package at.billa.service.googleservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.billa.service.importer.store.StoreHelper;
import at.billa.service.importer.store.model.Store;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

@SuppressLint("MissingPermission")
public class LocationTask
{
	private Context context;
	private GoogleApiClient googleApiClient;

	/**
	 * Shared by all instances: one update at low-power priority.
	 */
	private static final LocationRequest locationRequest =
			new LocationRequest()
					.setPriority(LocationRequest.PRIORITY_LOW_POWER)
					.setNumUpdates(1);

	public LocationTask(Context context)
	{
		// The application context is kept, so the instance does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	public Task<Integer> getDistanceToNextStore()
	{
		// onSuccessTask runs only if the location task succeeded; a connection error passes
		// through as the error of the distance task.
		return getLocation().onSuccessTask(
				new Continuation<Location, Task<Integer>>()
				{
					@Override
					public Task<Integer> then(Task<Location> task) throws Exception
					{
						return calculateDistance(task.getResult());
					}
				}
		);
	}

	private Task<Integer> calculateDistance(final Location location)
	{
		return Task.callInBackground(new InputCallable<Integer, Location>(location)
		{
			@Override
			protected Integer call(Location input) throws Exception
			{
				Store nearestStore = StoreHelper.
						getInstance(context)
						.getNearestStore(input);

				// distanceBetween writes the distance in meters to index 0, and the cast truncates
				// it, so 152.8 m becomes 152.
				float[] dist = new float[3];
				Location.distanceBetween(nearestStore.getLatitude(),
						nearestStore.getLongitude(),
						input.getLatitude(),
						input.getLongitude(),
						dist);
				return (int) dist[0];
			}
		});
	}

	public Task<Location> getLocation()
	{
		TaskCompletionSource<Location> initTask = new TaskCompletionSource<>();

		// initTask completes with a null Location. Only its success matters, because the
		// continuation ignores its value.
		initGoogleApiClient(initTask);

		return initTask.getTask().onSuccessTask(
				new Continuation<Location, Task<Location>>()
				{
					@Override
					public Task<Location> then(Task<Location> task) throws Exception
					{
						TaskCompletionSource<Location> locationTask
								= new TaskCompletionSource<>();

						// The request goes to the now-connected client, and the listener completes
						// locationTask when the fix arrives.
						LocationServices.FusedLocationApi
								.requestLocationUpdates(
										googleApiClient,
										locationRequest,
										new LocationListener(locationTask));

						return locationTask.getTask();
					}
				}
		);
	}

	private void initGoogleApiClient(TaskCompletionSource<Location> initTask)
	{
		// When already connected, initTask completes at once and no new client is built. Otherwise
		// a new client replaces the field and connects.
		if (googleApiClient != null && googleApiClient.isConnected())
		{
			initTask.setResult(null);
		}
		else
		{
			GoogleConnectionCallback googleConnectionCallback = new GoogleConnectionCallback(initTask);

			googleApiClient = new GoogleApiClient.Builder(context)
					.addConnectionCallbacks(googleConnectionCallback)
					.addOnConnectionFailedListener(googleConnectionCallback)
					.addApi(LocationServices.API)
					.build();

			googleApiClient.connect();
		}
	}

	private static class GoogleConnectionCallback implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
	{
		private TaskCompletionSource<Location> taskCompletionSource;

		public GoogleConnectionCallback(TaskCompletionSource<Location> taskCompletionSource)
		{
			this.taskCompletionSource = taskCompletionSource;
		}

		@Override
		public void onConnected(Bundle bundle)
		{
			// trySetResult ignores a later completion instead of throwing on it.
			taskCompletionSource.trySetResult(null);
		}

		/**
		 * A suspension leaves the task pending.
		 */
		@Override
		public void onConnectionSuspended(int i)
		{

		}

		@Override
		public void onConnectionFailed(ConnectionResult connectionResult)
		{
			taskCompletionSource.trySetError(new ConnectionError(connectionResult));
		}
	}

	private static class LocationListener implements com.google.android.gms.location.LocationListener
	{
		private TaskCompletionSource<Location> taskCompletionSource;

		public LocationListener(TaskCompletionSource<Location> taskCompletionSource)
		{
			this.taskCompletionSource = taskCompletionSource;
		}

		@Override
		public void onLocationChanged(Location location)
		{
			// One call is expected here, since the request asks for a single update.
			taskCompletionSource.setResult(location);
		}
	}

	private static class ConnectionError extends Exception
	{
		private ConnectionResult connectionResult;

		public ConnectionError(ConnectionResult connectionResult)
		{
			// The message is the ConnectionResult's toString, and the result itself is kept in the
			// field.
			super(connectionResult.toString());
			this.connectionResult = connectionResult;
		}
	}
}
