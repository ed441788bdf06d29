/*
 * Plans a fling as a piecewise linear velocity profile and maps elapsed time to distance
 * travelled. start fills the segment fields and sets phase to use 1, 2 or 3 segments.
 * getInterpolation integrates those segments and stores its input and result, which
 * currentPosition and isFinished read afterwards.
 */
package unnamed;

public final class FlingCurve implements OffsetCurve {
	@Override
	public final boolean isFinished() {
		// The curve counts as finished once the velocity at the last input is below 1e-5 and the
		// last distance is within 1e-5 of finalDistance.
		return (this.currentPosition() < 1.0E-5F)
				&& (Math.abs(this.finalDistance - this.lastValue) < 1.0E-5F);
	}

	@Override
	public final float currentPosition() {
		if (this.reversed) {
			return -this.positionAt(this.lastInput);
		}
		return this.positionAt(this.lastInput);
	}

	// Speed of the curve after the given time.
	public final float positionAt(float time) {
		// Each segment is a linear interpolation of velocity; phase 1 ends after accelTime and
		// phase 2 after cruiseTime, returning zero beyond that point.
		if (time <= this.accelTime) {
			return (this.peakVelocity - this.accel) * time / this.accelTime + this.accel;
		}
		if (this.phase == 1) {
			return 0.0F;
		}
		time -= this.accelTime;
		if (time < this.cruiseTime) {
			return (this.cruiseVelocity - this.peakVelocity) * time / this.cruiseTime + this.peakVelocity;
		}
		if (this.phase == 2) {
			return 0.0F;
		}
		time -= this.cruiseTime;
		return time < this.decelTime ? this.cruiseVelocity
				- time * this.cruiseVelocity / this.decelTime : 0.0F;
	}

	public final void start(float velocity, float distance, float rate, float maxVelocity, float timeLimit) {
		this.finalDistance = distance;
		// A zero velocity would divide by zero in coastTime and in the phase 1 accelTime, so it is
		// replaced by 1e-4.
		if (velocity == 0.0F) {
			velocity = 1.0E-4F;
		}

		// Braking at rate from velocity takes stopTime and covers stopDistance: velocity 10 and
		// rate 2 give 5 and 25.
		float stopTime = velocity / rate;
		float stopDistance = stopTime * velocity / 2.0F;
		float peak;
		float rampTime;
		float fallTime;
		float rampDistance;
		float tailDistance;
		if (velocity < 0.0F) {
			peak = (float) Math.sqrt((distance - -velocity / rate * velocity / 2.0F) * rate);
			if (peak < maxVelocity) {
				this.phase = 2;
				this.accel = velocity;
				this.peakVelocity = peak;
				this.cruiseVelocity = 0.0F;
				rampTime = (peak - velocity) / rate;
				this.accelTime = rampTime;
				this.cruiseTime = peak / rate;
				this.accelDistance = (velocity + peak) * rampTime / 2.0F;
				this.cruiseDistance = distance;
				this.finalDistance = distance;
			} else {
				this.phase = 3;
				this.accel = velocity;
				this.peakVelocity = maxVelocity;
				this.cruiseVelocity = maxVelocity;
				rampTime = (maxVelocity - velocity) / rate;
				this.accelTime = rampTime;
				fallTime = maxVelocity / rate;
				this.decelTime = fallTime;
				rampDistance = (velocity + maxVelocity) * rampTime / 2.0F;
				tailDistance = fallTime * maxVelocity / 2.0F;
				this.cruiseTime = (distance - rampDistance - tailDistance) / maxVelocity;
				this.accelDistance = rampDistance;
				this.cruiseDistance = distance - tailDistance;
				this.finalDistance = distance;
			}
		} else if (stopDistance >= distance) {
			this.phase = 1;
			this.accel = velocity;
			this.peakVelocity = 0.0F;
			this.accelDistance = distance;
			this.accelTime = 2.0F * distance / velocity;
		} else {
			float remaining = distance - stopDistance;
			float coastTime = remaining / velocity;
			// Holding velocity and then braking fits the time limit: with velocity 10, rate 2 and
			// distance 40, it holds 10 for 1.5 and then brakes for 5, covering 15 + 25.
			if (coastTime + stopTime < timeLimit) {
				this.phase = 2;
				this.accel = velocity;
				this.peakVelocity = velocity;
				this.cruiseVelocity = 0.0F;
				this.accelDistance = remaining;
				this.cruiseDistance = distance;
				this.accelTime = coastTime;
				this.cruiseTime = stopTime;
			} else {
				// Otherwise the curve speeds up at rate to a peak and brakes at rate, so (peak^2 -
				// v^2) / 2r + peak^2 / 2r = distance; v 10, r 2 and distance 40 give a peak of
				// about 11.4.
				peak = (float) Math.sqrt(velocity * velocity / 2.0F + rate * distance);
				rampTime = (peak - velocity) / rate;
				fallTime = peak / rate;
				this.accelTime = rampTime;
				this.cruiseTime = fallTime;
				if (peak < maxVelocity) {
					this.phase = 2;
					this.accel = velocity;
					this.peakVelocity = peak;
					this.cruiseVelocity = 0.0F;
					this.accelTime = rampTime;
					this.cruiseTime = fallTime;
					this.accelDistance = (velocity + peak) * rampTime / 2.0F;
					this.cruiseDistance = distance;
				} else {
					this.phase = 3;
					this.accel = velocity;
					this.peakVelocity = maxVelocity;
					this.cruiseVelocity = maxVelocity;
					rampTime = (maxVelocity - velocity) / rate;
					this.accelTime = rampTime;
					fallTime = maxVelocity / rate;
					this.decelTime = fallTime;
					rampDistance = (velocity + maxVelocity) * rampTime / 2.0F;
					tailDistance = fallTime * maxVelocity / 2.0F;
					// Above maxVelocity the speed is capped, and the distance left after ramping
					// up and braking is covered at maxVelocity for cruiseTime.
					this.cruiseTime = (distance - rampDistance - tailDistance) / maxVelocity;
					this.accelDistance = rampDistance;
					this.cruiseDistance = distance - tailDistance;
					this.finalDistance = distance;
				}
			}
		}
	}

	@Override
	public final float getInterpolation(float input) {
		float value;
		float elapsed;
		float tail;
		// Each branch integrates the matching velocity segment and adds the distance already
		// covered; in phase 3 the middle segment is linear because cruiseVelocity equals
		// peakVelocity.
		if (input <= this.accelTime) {
			value = (this.peakVelocity - this.accel) * input * input / (this.accelTime * 2.0F)
					+ this.accel * input;
		} else if (this.phase == 1) {
			value = this.accelDistance;
		} else if ((elapsed = input - this.accelTime) < this.cruiseTime) {
			value = (this.cruiseVelocity - this.peakVelocity) * elapsed * elapsed / (this.cruiseTime * 2.0F)
					+ (this.peakVelocity * elapsed + this.accelDistance);
		} else if (this.phase == 2) {
			value = this.cruiseDistance;
		} else if ((tail = elapsed - this.cruiseTime) <= this.decelTime) {
			float covered = this.cruiseVelocity * tail;
			value = this.cruiseDistance + covered - covered * tail / (this.decelTime * 2.0F);
		} else {
			value = this.finalDistance;
		}
		this.lastValue = value;
		this.lastInput = input;
		// reversed flips the motion so it runs from offsetBase in the negative direction.
		if (this.reversed) {
			return this.offsetBase - value;
		}
		return this.offsetBase + value;
	}

	public float accel;
	public float peakVelocity;
	public float cruiseVelocity;
	public float accelTime;
	public float cruiseTime;
	public float decelTime;
	public float accelDistance;
	public float cruiseDistance;
	public float finalDistance;
	public int phase;
	public boolean reversed;
	public float lastValue;
	public float lastInput;
	public float offsetBase;
}
