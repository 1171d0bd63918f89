package config

import b7.a_2

interface TernaryFunction<A,B,C,R>: a_2<R> {
    /**
     * The operator modifier lets instances be called as f(a, b, c).
     */
    operator fun invoke(a : A, b : B, c : C) : R
}
