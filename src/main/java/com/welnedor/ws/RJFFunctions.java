/*
 * Generic callback interfaces for zero-, one- and two-argument functions and actions; only IFunc's
 * call may throw a checked exception.
 */
package com.welnedor.ws;

public class RJFFunctions {
    public interface IFunc1<T, Res> {
    	public Res Func(T t);
    }

    public interface IFunc2<T1, T2, Res> {
    	public Res Func(T1 t1, T2 t2);
	}

    /* a Func<T> interface whose call may throw */
    public interface IFunc<Res> {
    	public Res Func() throws Exception;
	}

    public interface IAction {
    	public void Action();
	}

	public interface IAction1<T> {
		public void Action(T obj);
	}
}
