// Stand-in for the chassis scale SDK (DummySettings), which no registry here serves: the settings
// ScaleResult.GenerateDummy reads; rates are percentages, weights are in kg.
package se.mellera.botekscalesdk;

public class DummySettings {

    public int ErrorRate;
    public double MinWeight;
    public double MaxWeight;
    public int ZeroRate;
    public int OverloadRate;
    public int StableRate;
    public int NetRate;

    public static DummySettings Default() {
        DummySettings settings = new DummySettings();
        settings.MinWeight = 5;
        settings.MaxWeight = 50;
        settings.StableRate = 100;
        settings.NetRate = 100;
        return settings;
    }
}
