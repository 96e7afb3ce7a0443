package com.calritro.js;

import com.calleto.calleto;

import java.lang.reflect.Method;

import org.json.JSONArray;

public abstract class JsModule {

	protected MyWebView mMyWebView;
	protected calleto mContext;
	protected JsManager mJsManager;
	protected Method[] mMethods;

	public JsModule(MyWebView web, calleto lbt, JsManager manager) {
		mMyWebView = web;
		mContext = lbt;
		mJsManager = manager;
	}

	public void exec(final int callbackId,
			final String module, final String action, JSONArray args)
			throws Exception {
		final JSONArray jsArgs = args;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					callAction(callbackId, module, action, jsArgs);
				} catch (Exception e) {
					calleto.setLogtoJni("JsModule", e.getMessage());
				}

			}
		});
	}

	protected void callAction(int callbackId,
			String module, String action, JSONArray args)
			throws Exception {
		if (mMethods == null) {
			Class<?> cls = getClass();
			mMethods = cls.getDeclaredMethods();
		}
		Method callAction = null;
		for (Method method : mMethods) {
			String name = method.getName();
			if (name.equalsIgnoreCase(action)) {
				callAction = method;
				break;
			}
		}

		if (callAction == null) {
			throw new Exception("action " + action + "for service " + module
					+ " not find!!");
		}
		Class<?>[] parmsType = callAction.getParameterTypes();
		int paramsLen = parmsType.length;

		if (paramsLen == 0)
			callAction.invoke(this);
		else {
			boolean hasCallbackId = false;
			if (callAction.isAnnotationPresent(ActionAnnotation.class)) {
				ActionAnnotation actionAnnotation = callAction
						.getAnnotation(ActionAnnotation.class);
				if (actionAnnotation.hasCallbackId())
					hasCallbackId = true;
			}
			Object[] params = new Object[paramsLen];
			int i = 0, j = 0;

			if (hasCallbackId) {
				if (args != null && args.length() < paramsLen - 1) {
					throw new Exception("params length error for " + action);
				}
				params[0] = Integer.valueOf(callbackId);
				i = 1;
			} else {
				if (args != null && args.length() < paramsLen) {
					throw new Exception("params length error for " + action);
				}
			}

			while (args != null && i < params.length) {
				if(args.get(j) == null) {
					i++;
					j++;
					continue;
				}
				Class<?> type = parmsType[i];
				String paramName = type.getSimpleName();

				if (paramName.equals("int")) {
					params[i] = args.getInt(j);
				}
				else if (paramName.equals("JSONObject")) {
					params[i] = args.getJSONObject(j);
				}
				else if (paramName.equals("long")) {
					params[i] = args.getLong(j);
				}
				else if (paramName.equals("double")) {
					params[i] = args.getDouble(j);
				}
				else if (paramName.equals("String")) {
					params[i] = args.getString(j);
				}
				else if (paramName.equals("boolean")) {
					params[i] = args.getBoolean(j);
				}
				i++;j++;
			}
			callAction.invoke(this, params);
		}
	}

}
