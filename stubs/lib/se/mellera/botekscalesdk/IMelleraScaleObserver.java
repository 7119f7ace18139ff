// Stand-in for the chassis scale SDK (IMelleraScaleObserver), which no registry here serves: the
// callback ChassisScaleHelper implements.
package se.mellera.botekscalesdk;

public interface IMelleraScaleObserver {

    void WeightReceived(ScaleResult scaleResult);
}
