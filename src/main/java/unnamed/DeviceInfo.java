/*
 * Immutable value describing a device by nine fields; equals and hashCode compare all of them, and
 * toString prints them in declaration order after Device{.
 */
package unnamed;

public final class DeviceInfo extends DeviceBase {
    public final int arch;
    public final String model;
    public final int cores;
    public final long ram;
    public final long diskSpace;
    public final boolean simulator;
    public final int state;
    public final String manufacturer;
    public final String modelClass;

    /**
     * model, manufacturer and modelClass must not be null, since equals and hashCode call methods
     * on them.
     */
    public DeviceInfo(int arch, String model, int cores, long ram, long diskSpace, boolean simulator, int state, String manufacturer, String modelClass) {
        this.arch = arch;
        this.model = model;
        this.cores = cores;
        this.ram = ram;
        this.diskSpace = diskSpace;
        this.simulator = simulator;
        this.state = state;
        this.manufacturer = manufacturer;
        this.modelClass = modelClass;
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.appendAndClose(new StringBuilder("Device{arch=").append(this.arch).append(", model=").append(this.model).append(", cores=")
                .append(this.cores).append(", ram=").append(this.ram).append(", diskSpace=").append(this.diskSpace).append(", simulator=").append(this.simulator)
                .append(", state=").append(this.state).append(", manufacturer=").append(this.manufacturer).append(", modelClass="), this.modelClass, "}");
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DeviceBase)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) ((DeviceBase) o);
        // Strings compare by value and the rest with ==, so two devices match only when all nine
        // fields match.
        if (this.arch == other.arch && this.model.equals(other.model) && this.cores == other.cores && this.ram == other.ram && this.diskSpace == other.diskSpace && this.simulator == other.simulator && this.state == other.state && this.manufacturer.equals(other.manufacturer) && this.modelClass.equals(other.modelClass)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields fold in declaration order: each is XOR-ed into the running value, which is then
        // multiplied by 1000003.
        int h = (((this.arch ^ 1000003) * 1000003 ^ this.model.hashCode()) * 1000003 ^ this.cores) * 1000003;
        // Each long is cut to an int by XOR-ing its high and low halves, e.g. ram 0x100000002
        // gives 1 ^ 2 = 3; the boolean becomes 1231 or 1237, as in Boolean.hashCode.
        return (((((h ^ (int) (this.ram ^ this.ram >>> 32)) * 1000003 ^ (int) (this.diskSpace ^ this.diskSpace >>> 32)) * 1000003
                ^ (this.simulator ? 1231 : 1237)) * 1000003 ^ this.state) * 1000003 ^ this.manufacturer.hashCode()) * 1000003
                ^ this.modelClass.hashCode();
    }
}
