/*
 * Lazily created singleton that keeps group location signs in step with incoming messages. Each
 * message starts or stops LocationWorker tracking for its sign id, then upserts one
 * LocationSignTable row through LocationSignDao, with status 0 on create and 1 on destroy. The row
 * key is built from uid and group id only, so signId is stored as a field and does not enter the
 * key.
 */
package net.calviza.taldevel.business;

import java.util.ArrayList;
import java.util.List;

import net.calviza.taldevel.TaldeVel;
import net.calviza.taldevel.background.LocationWorker;
import net.calviza.taldevel.dao.LocationSignDao;
import net.calviza.taldevel.db.LocationSignTable;
import net.calviza.taldevel.message.LocationSignMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSignBusiness {

	private static LocationSignBusiness mInstance = null;

	private LocationSignBusiness() {
	}

	public static LocationSignBusiness getInstance() {
		if (mInstance == null) {
			synchronized (LocationSignBusiness.class) {
				if (mInstance == null) {
					mInstance = new LocationSignBusiness();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Passes the single row as a one-element list to the batch upsert.
	 */
	public void writeDatabaseForCreateSign(String uid, String groupId, String signId, double longitude,
			double latitude, String address, String endTime) {
		List<LocationSignTable> locationSignTableList = new ArrayList<LocationSignTable>();

		LocationSignTable locationSignTable = new LocationSignTable();
		locationSignTable.setAddress(address);
		locationSignTable.setGroupId(groupId);
		locationSignTable.setLatitude(latitude);
		locationSignTable.setLongitude(longitude);
		locationSignTable.setPrimaryKey(LocationSignTable.createPrimaryKey(uid, groupId));
		locationSignTable.setSignId(signId);
		locationSignTable.setStatus(0);
		locationSignTable.setUid(uid);
		locationSignTable.setEndTime(endTime);
		locationSignTableList.add(locationSignTable);

		LocationSignDao.getInstance().insertOrUpdateSignBatch(locationSignTableList);
	}

	/**
	 * Sets only the key fields and status 1; address, coordinates and end time are left unset on
	 * this row.
	 */
	public void writeDatabaseForDestorySign(String uid, String groupId, String signId) {
		List<LocationSignTable> locationSignTableList = new ArrayList<LocationSignTable>();

		LocationSignTable locationSignTable = new LocationSignTable();
		locationSignTable.setGroupId(groupId);
		locationSignTable.setPrimaryKey(LocationSignTable.createPrimaryKey(uid, groupId));
		locationSignTable.setSignId(signId);
		locationSignTable.setStatus(1);
		locationSignTable.setUid(uid);
		locationSignTableList.add(locationSignTable);

		LocationSignDao.getInstance().insertOrUpdateSignBatch(locationSignTableList);
	}

	public void createSignFromMessage(String uid, LocationSignMessage message) {
		try {
			String groupId = message.getGroupId();
			List<String> signIdList = new ArrayList<String>();
			// Content must hold k6201 to k6204 as strings. k6202 is longitude and latitude joined
			// by a colon, so 120.15:30.28 yields longitude 120.15 and latitude 30.28.
			JSONObject jsonObject = new JSONObject(message.getContent());
			String signId = jsonObject.getString("k6201");
			String coordinates = jsonObject.getString("k6202");
			String address = jsonObject.getString("k6203");
			String endTime = jsonObject.getString("k6204");
			String[] coordinatesSplits = coordinates.split(":");
			double longitude = Double.valueOf(coordinatesSplits[0]);
			double latitude = Double.valueOf(coordinatesSplits[1]);
			signIdList.add(signId);
			// Tracking starts before the row is written. A JSONException from any missing key is
			// thrown before either step and swallowed, so nothing is started or stored.
			LocationWorker.getInstance(TaldeVel.getInstance()).startGroupSignLocation(signIdList, false, true);
			writeDatabaseForCreateSign(uid, groupId, signId, longitude, latitude, address, endTime);
		} catch (JSONException e) {
		}
	}

	public void destorySignFromMessage(String uid, LocationSignMessage message) {
		try {
			String groupId = message.getGroupId();
			List<String> signIdList = new ArrayList<String>();
			JSONObject jsonObject = new JSONObject(message.getContent());
			String signId = jsonObject.getString("k6201");
			signIdList.add(signId);
			// Stops tracking for the sign id from k6201, then marks the row destroyed; a missing
			// key ends the method silently.
			LocationWorker.getInstance(TaldeVel.getInstance()).stopGroupSignLocation(signIdList, true);
			writeDatabaseForDestorySign(uid, groupId, signId);
		} catch (JSONException e) {
		}
	}
	/**
	 * Destroys by lookup instead of from a message. If a row exists for the member and group,
	 * tracking for its sign id is stopped, but status 1 is written only when the row is not
	 * already destroyed. Any exception is swallowed.
	 */
	public void destorySignFromMessage(String memberId,String groupId){
		try {
			LocationSignTable signtable =LocationSignDao.getInstance().query(memberId, groupId);
			if (signtable!=null) {
				List<String> signIdList = new ArrayList<String>();
				String signId =signtable.getSignId();
				signIdList.add(signId);
				LocationWorker.getInstance(TaldeVel.getInstance()).stopGroupSignLocation(signIdList, true);
				// 已是销毁状态则不重复写入
				if(signtable.getStatus()!=1)
					writeDatabaseForDestorySign(memberId, groupId, signId);
			}
		} catch (Exception e) {
			
		}
		
	}
}
