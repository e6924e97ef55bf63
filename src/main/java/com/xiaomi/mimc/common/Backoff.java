/*
 * Computes exponential backoff delays in milliseconds and sleeps for them: base times factor
 * raised to the attempt, kept between base and cap, and optionally moved up or down at random by
 * jitter. The Builder gathers settings, converting TimeUnit values to milliseconds, and build
 * rejects a cap below base. The no-argument sleep steps an internal attempt counter, which reset
 * sets back to zero.
 */
package com.xiaomi.mimc.common;

import java.util.concurrent.TimeUnit;

public class Backoff {

  private static final long DEFAULT_BASE = 100;

  private static final int DEFAULT_FACTOR = 2;

  private static final long DEFAULT_CAP = Long.MAX_VALUE;

  private static final int DEFAULT_MAX_ATTEMPTS = 16;

  private static final double DEFAULT_JITTER = 0;

  private final long base;

  private final int factor;

  private final long cap;

  private final int maxAttempts;

  private double jitter;

  private long attempts = 0;

  private Backoff(Builder builder) {
    this.base = builder.base;
    this.factor = builder.factor;
    this.cap = builder.cap;
    this.maxAttempts = builder.maxAttempts;
    this.jitter = builder.jitter;
  }

  public void reset() {
    if (attempts != 0) {
      attempts = 0;
    }
  }

  public void sleep() throws InterruptedException {
    // The pre-increment count is used, so with defaults the first call sleeps 100 ms, then 200,
    // 400 and so on; past maxAttempts every call sleeps for attempt maxAttempts.
    long temp = attempts;
    if (attempts < maxAttempts) {
      attempts++;
      this.sleep(temp);
    } else {
      this.sleep(maxAttempts);
    }
  }

  public void sleep(long attempt) throws InterruptedException {
    Thread.sleep(backoff(attempt));
  }

  public long backoff(long attempt) {
 	  // The product can overflow and wrap negative, which the checks below turn into
 	  // Long.MAX_VALUE before capping.
 	  long sleep = base * (long) Math.pow(factor, attempt);
	  if (jitter == DEFAULT_JITTER) {
		  if (sleep < 0) {
			  sleep = Long.MAX_VALUE;
		  }
		  return Math.min(Math.max(sleep, base), cap);
	  } else {
		  double jrand = Math.random();
		  long deviation = (long) Math.floor(sleep * jrand * jitter);
		  // The parity of jrand's first decimal digit picks the direction: jrand 0.35 with jitter
		  // 0.5 on 400 gives deviation 70, digit 3 is odd, so 470.
		  if (((int) Math.floor(jrand * 10) & 1) == 0) {
			  sleep -= deviation;
		  } else {
			  sleep += deviation;
		  }
		  if (sleep < 0) {
			  sleep = Long.MAX_VALUE;
		  }
		  sleep = Math.min(Math.max(sleep, base), cap);
		  if (sleep == cap) {
			  // Avoid polling at full cap rate
			  deviation = (int) Math.floor(sleep * jrand * jitter);
			  sleep = sleep - deviation;
		  }
		  // Subtracting at cap can drop below base, so base is enforced again.
		  return Math.max(sleep, base);
	  }
  }

  public static final class Builder {

	  long base = DEFAULT_BASE;
	  int factor = DEFAULT_FACTOR;
	  long cap = DEFAULT_CAP;
	  int maxAttempts = DEFAULT_MAX_ATTEMPTS;
	  double jitter = DEFAULT_JITTER;

    public Builder base(TimeUnit unit, long base) {
      this.base = unit.toMillis(base);
      return this;
    }

    public Builder factor(int factor) {
      this.factor = factor;
      return this;
    }

    public Builder cap(TimeUnit unit, long cap) {
      this.cap = unit.toMillis(cap);
      return this;
    }

    public Builder maxAttempts(int maxAttempts) {
      this.maxAttempts = maxAttempts;
      return this;
    }

    public Builder jitter(double jitter) {
      this.jitter = jitter;
      return this;
    }

    public Backoff build() {
      if (this.cap < this.base) {
        throw new IllegalStateException("Initial backoff cannot be more than maximum");
      }
      return new Backoff(this);
    }

  }

}
