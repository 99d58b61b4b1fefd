/* Stand-in for the map SDK's MassTransitRouteLine (not served): one public-transport route, its
 * length (metres), time (seconds) and steps. getNewSteps() holds one list per leg of the route, the
 * leg's steps in order (the stand-in route search puts one step in each leg). Parcelable, so that it
 * can travel in an Intent, through its Java serialized form. */
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.core.CoachInfo;
import com.baidu.mapapi.search.core.PlaneInfo;
import com.baidu.mapapi.search.core.TrainInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MassTransitRouteLine implements Parcelable, Serializable {

    private int mDistance;
    private int mDuration;
    private List<List<TransitStep>> mNewSteps = new ArrayList<>();

    public MassTransitRouteLine() {
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public List<List<TransitStep>> getNewSteps() {
        return mNewSteps;
    }

    public void setNewSteps(List<List<TransitStep>> newSteps) {
        mNewSteps = newSteps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MassTransitRouteLine> CREATOR = new Creator<MassTransitRouteLine>() {
        @Override
        public MassTransitRouteLine createFromParcel(Parcel source) {
            return (MassTransitRouteLine) source.readSerializable();
        }

        @Override
        public MassTransitRouteLine[] newArray(int size) {
            return new MassTransitRouteLine[size];
        }
    };

    /** One step: a walk or a ride on one vehicle, from a start to an end location through its way
     * points. Only the info of the step's vehicle type is set. */
    public static class TransitStep implements Serializable {

        public enum StepVehicleInfoType {
            ESTEP_TRAIN,
            ESTEP_PLANE,
            ESTEP_COACH,
            ESTEP_BUS,
            ESTEP_DRIVING,
            ESTEP_WALK
        }

        private int mDistance;
        private int mDuration;
        private String mInstructions;
        private StepVehicleInfoType mVehileType;
        private LatLng mStartLocation;
        private LatLng mEndLocation;
        private List<LatLng> mWayPoints = new ArrayList<>();
        private BusInfo mBusInfo;
        private TrainInfo mTrainInfo;
        private CoachInfo mCoachInfo;
        private PlaneInfo mPlaneInfo;

        public int getDistance() {
            return mDistance;
        }

        public void setDistance(int distance) {
            mDistance = distance;
        }

        public int getDuration() {
            return mDuration;
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        public String getInstructions() {
            return mInstructions;
        }

        public void setInstructions(String instructions) {
            mInstructions = instructions;
        }

        /** Spelled as the SDK spells it. */
        public StepVehicleInfoType getVehileType() {
            return mVehileType;
        }

        public void setVehileType(StepVehicleInfoType vehileType) {
            mVehileType = vehileType;
        }

        public LatLng getStartLocation() {
            return mStartLocation;
        }

        public void setStartLocation(LatLng startLocation) {
            mStartLocation = startLocation;
        }

        public LatLng getEndLocation() {
            return mEndLocation;
        }

        public void setEndLocation(LatLng endLocation) {
            mEndLocation = endLocation;
        }

        public List<LatLng> getWayPoints() {
            return mWayPoints;
        }

        public void setWayPoints(List<LatLng> wayPoints) {
            mWayPoints = wayPoints;
        }

        public BusInfo getBusInfo() {
            return mBusInfo;
        }

        public void setBusInfo(BusInfo busInfo) {
            mBusInfo = busInfo;
        }

        public TrainInfo getTrainInfo() {
            return mTrainInfo;
        }

        public void setTrainInfo(TrainInfo trainInfo) {
            mTrainInfo = trainInfo;
        }

        public CoachInfo getCoachInfo() {
            return mCoachInfo;
        }

        public void setCoachInfo(CoachInfo coachInfo) {
            mCoachInfo = coachInfo;
        }

        public PlaneInfo getPlaneInfo() {
            return mPlaneInfo;
        }

        public void setPlaneInfo(PlaneInfo planeInfo) {
            mPlaneInfo = planeInfo;
        }
    }
}
