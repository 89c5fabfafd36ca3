package com.selrator.collision.analysis;

/**
 * A complex number, for the discrete Fourier transform of the accelerometer magnitudes.
 */
public class Complex {
    private final double re;
    private final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Complex plus(Complex other) {
        return new Complex(re + other.re, im + other.im);
    }

    public Complex times(double factor) {
        return new Complex(re * factor, im * factor);
    }

    /** e^(re + i·im) = e^re · (cos im + i·sin im). */
    public Complex exp() {
        double scale = Math.exp(re);
        return new Complex(scale * Math.cos(im), scale * Math.sin(im));
    }

    public double abs() {
        return Math.hypot(re, im);
    }
}
