package com.dorlarix.utils.math;

/**
 * Holds roll (Phi), pitch (Theta) and yaw (Psi). No unit or range is enforced; values are stored
 * exactly as given. Only Phi has public accessors for both reading and writing.
 */
public class EulerAngleValues {

    private double Phi;

    private double Theta;

    private double Psi;


    /**
     * to get the roll angle, x-axis orientation
     * @return the roll angle
     */
    public double getPhi() {
        return Phi;
    }


    /**
     * to set the roll angle, x-axis orientation
     * @param value 
     */
    public void setPhi(double value) {
        Phi = value;
    }


    /**
     * to get the pitch angle, y-axis orientation
     * @return the pitch angle
     */
    public double getTheta() {
        return Theta;
    }


    /**
     * to set the pitch angle, y-axis orientation
     * @param value 
     */
    private void setTheta(double value) {
        Theta = value;
    }


    /**
     * to get the yaw angle, z-axis orientation
     * @return the yaw angle
     */
    private double getPsi() {
        return Psi;
    }


    /**
     * to set the yaw angle, z-axis orientation
     * @param value 
     */
    private void setPsi(double value) {
        Psi = value;
    }

}
