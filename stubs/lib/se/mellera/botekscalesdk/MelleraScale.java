// Stand-in for the chassis scale SDK (MelleraScale), which no registry here serves: only the members
// the app calls. Bluetooth scales (U237, B6000) never connect here and answer error 1000. The Dummy
// type keeps its own gross weight and tare: each print adds a load between DummySettings' MinWeight
// and MaxWeight and reports gross minus tare as a B6000 reply, also to the observers; a tare sets
// the tare to the gross weight.
package se.mellera.botekscalesdk;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class MelleraScale {

    public enum ScaleType {
        U237,
        B6000,
        Dummy
    }

    private final ScaleType _type;
    private final List<IMelleraScaleObserver> _observers = new CopyOnWriteArrayList<>();
    private final Random _rand = new Random();
    private double _gross;
    private double _tare;

    public MelleraScale(BluetoothDevice device, ScaleType type) {
        _type = type;
    }

    public void setB6000LCI(int lci) {
    }

    public boolean Connect() {
        return _type == ScaleType.Dummy;
    }

    public void Close() {
        _observers.clear();
    }

    public void AddObserver(IMelleraScaleObserver observer) {
        _observers.add(observer);
    }

    public void RemoveObserver(IMelleraScaleObserver observer) {
        _observers.remove(observer);
    }

    public synchronized ScaleResult ExecuteTare() {
        if (!Connect()) {
            return new ScaleResult("1000: " + ErrorCode.GetError(1000), new byte[0], false);
        }
        _tare = _gross;
        ScaleResult result = new ScaleResult("", B6000Crc.Append("OK"), true);
        result.ParseNOKResult();
        return result;
    }

    public synchronized ScaleResult ExecutePrint() {
        if (!Connect()) {
            return new ScaleResult("1000: " + ErrorCode.GetError(1000), new byte[0], false);
        }
        DummySettings settings = DummySettings.Default();
        _gross += Math.round((settings.MinWeight + _rand.nextDouble() * (settings.MaxWeight - settings.MinWeight)) * 100) / 100.0;
        String text = String.format(Locale.US, "%.2f;kg;%s;S___;%.2f;%.2f", _gross - _tare, _tare != 0 ? "N" : "G", _gross, _tare);
        ScaleResult result = new ScaleResult("", B6000Crc.Append(text), true);
        result.ParseResult(ScaleType.B6000);
        if (result.getWeight() != null) {
            for (IMelleraScaleObserver observer : _observers) {
                observer.WeightReceived(result);
            }
        }
        return result;
    }
}
